package com.selvoro.engine.cocos2d;

/**
 * Automatic generated R.java file.
 * R.java files contain compiler generated IDs that are linked to application resources, 
 * e.g. graphics, layout files, strings or sounds.
 * The this file is only a shortened version used for bugfixing.
 */
public final class R {
	
    public static final class drawable {
        public static final int bugfixing = 0x7f020110;
    }
    
}
