/*
 * Sign-up form with username, email and two password fields. Pressing the button validates the
 * input locally, then posts a RegisterUser through UserManager. On success the screen closes with
 * RESULT_OK. On failure it clears the form and shows an error dialog.
 */
package activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import backend.OnAPICallListener;
import backend.UserManager;

import ga.jamly.jamlytracks.R;

import models.RegisterUser;

import utils.AlertDialogFactory;

public class RegisterActivity extends BaseActivity{

    private EditText usernameET, emailET, password1ET, password2ET;
    private View registerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        emailET = (EditText) findViewById(R.id.emailET);
        usernameET = (EditText) findViewById(R.id.usernameET);
        password1ET = (EditText) findViewById(R.id.password1ET);
        password2ET = (EditText) findViewById(R.id.password2ET);
        registerBtn = findViewById(R.id.registerBtn);

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyFields();
            }
        });

        setupToolbar();
    }

    private void verifyFields(){
        // All four fields must be non-empty. Otherwise the "complete all fields" dialog is shown.
        if(!emailET.getText().toString().isEmpty() && !usernameET.getText().toString().isEmpty() && !password1ET.getText().toString().isEmpty() && !password2ET.getText().toString().isEmpty()){
            // Only the first password's length is checked, and this check comes before the match
            // check. For example, "12345" fails here even if the second password differs, while
            // "123456" goes on to the match check.
            if(password1ET.getText().toString().length()<6){
                AlertDialogFactory.showDialog(this, null, getString(R.string.password_must_be_six_characters_long), "Ok", null);
            }else if(!password1ET.getText().toString().equals(password2ET.getText().toString())){
                AlertDialogFactory.showDialog(this, null, getString(R.string.passwords_dont_match), "Ok", null);
            }else{
                // The progress bar is shown before the request, and both callbacks hide it again.
                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                // Both password entries are passed, even though they are already known to be
                // equal.
                RegisterUser user = new RegisterUser(usernameET.getText().toString(), emailET.getText().toString(), password1ET.getText().toString(), password2ET.getText().toString());
                executeSignUp(user);
            }
        } else {
            AlertDialogFactory.showDialog(this, null, getString(R.string.please_complete_all_fields), "Ok", null);
        }
    }

    private void executeSignUp(final RegisterUser user){
        if (user != null) {
            UserManager.postRegistrationUser(this, user, new OnAPICallListener<Void>() {
                @Override
                public void onFinish(Void data) {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // RESULT_OK tells the starting activity that registration succeeded.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFail() {
                    findViewById(R.id.progressBar).setVisibility(View.GONE);

                    // On failure all four fields are emptied, so the user has to type everything
                    // again.
                    usernameET.setText("");
                    emailET.setText("");
                    password1ET.setText("");
                    password2ET.setText("");

                    AlertDialogFactory.showDialog(RegisterActivity.this, null, getString(R.string.there_was_an_error_login), "Ok", null);
                }
            });
        }
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent on every resume. It relies on mTracker, which is set in
        // BaseActivity.onCreate.
        sendAnalyticsScreenView("SIGN_UP_SCREEN");
    }
}
