package com.evvenix.corelib.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvenix.module.guess.ui.fragment.GuessListFragment;
import com.evvenix.sylzg.R;

/**
 * The main screen: the guess list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new GuessListFragment())
                    .commit();
        }
    }
}
