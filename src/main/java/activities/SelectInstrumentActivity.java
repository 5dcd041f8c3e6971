/*
 * Lets the user pick drums or guitar. The choice is stored through UserManager and the screen
 * closes with RESULT_OK.
 */
package activities;

import android.os.Bundle;
import android.view.View;

import backend.UserManager;

import ga.jamly.jamlytracks.R;

public class SelectInstrumentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because the base class reads this flag there. This screen
        // never starts push registration.
        registerGCMDevice = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_instrument);


        findViewById(R.id.drumsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.setUserInstrument(UserManager.INSTRUMENTS.DRUMS, SelectInstrumentActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.guitarLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.setUserInstrument(UserManager.INSTRUMENTS.GUITAR, SelectInstrumentActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        });


    }
}
