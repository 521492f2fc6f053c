package com.google.ads;

/**
 * Stand-in for the Google AdMob SDK's ad request (com.google.ads.AdRequest); it carries nothing.
 */
public class AdRequest {}
