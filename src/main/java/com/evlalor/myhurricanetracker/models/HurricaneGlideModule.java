package com.evlalor.myhurricanetracker.models;

import imageloading.AppImageModule;

/**
 * Declares no members of its own; all behaviour comes from AppImageModule.
 */
public final class HurricaneGlideModule extends AppImageModule {
}
