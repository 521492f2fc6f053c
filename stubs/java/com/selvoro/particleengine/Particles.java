// Stand-in for the maker's particle engine (com.selvoro.particleengine, not to be had): there are
// no particle effects here, so there is nothing to detect.
package com.selvoro.particleengine;

public class Particles {

	public static void detectParticles() { }
}
