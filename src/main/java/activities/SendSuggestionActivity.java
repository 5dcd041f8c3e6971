/*
 * Form for suggesting a YouTube track. A link with a recognised YouTube prefix is sent through
 * SuggestionsManager, and a result dialog follows.
 */
package activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import backend.OnAPICallListener;
import backend.SuggestionsManager;

import ga.jamly.jamlytracks.R;

import utils.AlertDialogFactory;

public class SendSuggestionActivity extends BaseActivity {

    private EditText youtubeLinkET;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_suggestion);

        youtubeLinkET = (EditText) findViewById(R.id.youtubeLinkET);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyFields();
            }
        });

        setupToolbar();
    }

    private void verifyFields(){
        String youtubeLink = youtubeLinkET.getText().toString();
        // An empty field does nothing at all, not even a dialog.
        if(!youtubeLink.isEmpty()){
            if(!youtubeLink.startsWith("https://www.youtube.com/watch?v") && !youtubeLink.startsWith("https://youtube.com/watch?v") && !youtubeLink.startsWith("http://www.youtube.com/watch?v") && !youtubeLink.startsWith("http://youtube.com/watch?v") && !youtubeLink.startsWith("http://youtu.be/") && !youtubeLink.startsWith("https://youtu.be/")){
                AlertDialogFactory.showDialog(this, null, getString(R.string.not_a_youtube_link), "Ok", null);
            }else{
                executeSendSuggestion(youtubeLink);
            }
        }
    }

    private void executeSendSuggestion(final String linkURL){
        if (linkURL != null) {
            SuggestionsManager.suggestYoutubeTrack(SendSuggestionActivity.this, linkURL, new OnAPICallListener<Void>() {
                @Override
                public void onFinish(Void data) {
                    // The activity finishes only when the dialog's button is pressed.
                    AlertDialogFactory.showDialog(SendSuggestionActivity.this, null, getString(R.string.suggestion_added), "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SendSuggestionActivity.this.finish();
                        }
                    });
                }

                @Override
                public void onFail() {
                    // On failure the link is kept in the field, so the user can submit again.
                    AlertDialogFactory.showDialog(SendSuggestionActivity.this, null, getString(R.string.there_was_an_error_login), "Ok", null);
                }
            });
        }
    }

    /**
     * Empty title with an up arrow, the same as the sign-up screen.
     */
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
