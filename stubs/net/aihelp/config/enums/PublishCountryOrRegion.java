package net.aihelp.config.enums;

/** Stand-in for AIHelp's extra publishing regions (AIHelp is not rebuilt here). */
public enum PublishCountryOrRegion {
    CN, IN
}
