/*
 * Starts the game screen in one-player or two-player mode, chosen by which button was tapped.
 */
package com.obdefen.checkers2017;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: a game against the computer or between two players.
 */
public class MenuActivity extends Activity implements View.OnClickListener {
    public static boolean scaleDialogs = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        findViewById(R.id.onePlayer).setOnClickListener(this);
        findViewById(R.id.twoPlayers).setOnClickListener(this);
    }

    public void onClick(View v) {
        MainActivity.twoPlayerMode = v.getId() == R.id.twoPlayers;
        Intent i = new Intent(this, MainActivity.class);
        // Passes on the variant the game screen last read, so the menu keeps the current variant;
        // null gives English.
        i.putExtra("type", MainActivity.typeExtra);
        startActivity(i);
    }
}
