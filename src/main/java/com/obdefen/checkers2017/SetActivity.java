/*
 * Lets the player choose a variant from a single-choice list and switch the in-game help settings.
 * Picking a variant starts a fresh game screen with the variant's name and closes this one. The
 * check boxes write straight into MainActivity's static settings.
 */
package com.obdefen.checkers2017;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

/**
 * The settings: the variant to play and the help shown during play.
 */
public class SetActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        ListView types = findViewById(R.id.types);
        types.setAdapter(ArrayAdapter.createFromResource(this, R.array.types, android.R.layout.simple_list_item_single_choice));
        types.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String type = getIntent().getStringExtra("type");
        // The list must name the variants in GameType's order, since a row's index and the enum's
        // ordinal are used for each other.
        types.setItemChecked(type == null ? 0 : MainActivity.GameType.valueOf(type).ordinal(), true);
        types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                Intent i = new Intent(SetActivity.this, MainActivity.class);
                i.putExtra("type", MainActivity.GameType.values()[index].name());
                startActivity(i);
                finish();
            }
        });
        bind(R.id.highlightMoves, MainActivity.highlightMoves);
        bind(R.id.showTips, MainActivity.showTips);
        bind(R.id.showHelp, MainActivity.showHelp);
        bind(R.id.infoAsImage, MainActivity.infoAsImage);
    }

    private void bind(int id, boolean value) {
        // The box is set before its listener is added, so showing the saved value does not write
        // it back.
        CheckBox box = findViewById(id);
        box.setChecked(value);
        box.setOnCheckedChangeListener(this);
    }

    public void onCheckedChanged(CompoundButton box, boolean checked) {
        if (box.getId() == R.id.highlightMoves) {
            MainActivity.highlightMoves = checked;
        } else if (box.getId() == R.id.showTips) {
            MainActivity.showTips = checked;
        } else if (box.getId() == R.id.showHelp) {
            MainActivity.showHelp = checked;
        } else {
            MainActivity.infoAsImage = checked;
        }
    }
}
