/*
 * Shows the guess list in main_container and opens MyGuessActivity from the my_guess menu item.
 */
package com.evvenix.corelib.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.guess.ui.fragment.GuessListFragment;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.sylzg.R;

/**
 * The main screen: the guess list, with "my guesses" in its menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on first creation: after recreation the fragment manager restores the existing
        // GuessListFragment, and replacing it again would discard that restored state for a fresh
        // one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new GuessListFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.my_guess) {
            ActivityUtils.next(this, MyGuessActivity.class);
            // Returning true marks the click handled; other items fall through to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
