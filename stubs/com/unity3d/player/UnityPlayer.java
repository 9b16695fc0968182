package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here): a plain
 * FrameLayout that holds the command line the activity gave it and draws nothing of its own.
 */
public class UnityPlayer extends FrameLayout {
    private final String commandLine;

    public UnityPlayer(Context context, String commandLine) {
        super(context);
        this.commandLine = commandLine;
    }

    public String getCommandLine() {
        return commandLine;
    }
}
