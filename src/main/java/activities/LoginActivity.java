package activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import backend.OnAPICallListener;
import backend.UserManager;

import ga.jamly.jamlytracks.R;

import models.LoginUser;

import utils.AlertDialogFactory;

public class LoginActivity extends BaseActivity {

    private EditText usernameET, passwordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameET = (EditText) findViewById(R.id.usernameET);
        passwordET = (EditText) findViewById(R.id.passwordET);

        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyFields();
            }
        });

        setupToolbar();
    }

    private void verifyFields() {
        String username = usernameET.getText().toString();
        String password = passwordET.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            AlertDialogFactory.showDialog(this, null, getString(R.string.please_complete_all_fields), "Ok", null);
            return;
        }
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        UserManager.login(this, new LoginUser(username, password), new OnAPICallListener<Void>() {
            @Override
            public void onFinish(Void data) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // RESULT_OK tells the calling activity that the user is now logged in.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail() {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                AlertDialogFactory.showDialog(LoginActivity.this, null, getString(R.string.there_was_an_error_login), "Ok", null);
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendAnalyticsScreenView("LOG_IN_SCREEN");
    }
}
