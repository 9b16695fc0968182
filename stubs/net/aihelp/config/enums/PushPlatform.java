package net.aihelp.config.enums;

/** Stand-in for AIHelp's push platforms (AIHelp is not rebuilt here). */
public enum PushPlatform {
    FIREBASE
}
