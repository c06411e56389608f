package com.fenvevan.simpro.ui.screen.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.fenvevan.simpro.MainActivity;
import com.fenvevan.simpro.R;
import com.fenvevan.simpro.business.authentication.AuthenticationService;
import com.fenvevan.simpro.common.AlertHelpers;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Agency account login. On success the token is stored by AuthenticationService and the screen
 * closes.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Key read back in login(). A missing extra reads as false, so the screen then only closes on
     * success.
     */
    private static final String EXTRA_OPEN_MAIN = "open_main";

    EditText mUsernameEditText;
    EditText mPasswordEditText;
    Button mLoginButton;

    CompositeDisposable mCompositeDisposable;

    /**
     * openMain: true when no main screen lies under this one (e.g. coming from the splash), so a
     * successful login opens MainActivity before closing; the callers on top of the main screen
     * pass false and just return to it.
     */
    public static void start(Context context, boolean openMain) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_OPEN_MAIN, openMain);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.login_title_screen);

        // Created before the click listener is set, so login() always has a container to add to.
        mCompositeDisposable = new CompositeDisposable();

        mUsernameEditText = (EditText) findViewById(R.id.edit_username);
        mPasswordEditText = (EditText) findViewById(R.id.edit_password);
        mLoginButton = (Button) findViewById(R.id.button_login);
        mLoginButton.setOnClickListener(v -> login());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops a sign-in still in flight, so its callbacks never dismiss or show
        // dialogs on a destroyed activity.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without signing in, like back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The server checks the credentials; its message is shown when it refuses them.
     */
    void login() {
        // Only the username is trimmed; spaces may belong to the password, so it is sent exactly
        // as typed.
        String username = mUsernameEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();

        ProgressDialog progressDialog = AlertHelpers.createProgressDialog(this, "Đang đăng nhập...");
        progressDialog.show();

        // Volley delivers on the main thread, so the callbacks can touch the views.
        mCompositeDisposable.add(
                AuthenticationService.sharedInstance(this)
                        .signInWithEmailAndPassword(username, password)
                        .subscribe(name -> {
                            progressDialog.dismiss();
                            // With openMain false or absent, finishing returns to the screen
                            // underneath.
                            if (getIntent().getBooleanExtra(EXTRA_OPEN_MAIN, false)) {
                                startActivity(new Intent(this, MainActivity.class));
                            }
                            finish();
                        }, (Throwable error) -> {
                            progressDialog.dismiss();
                            // The server's text is shown verbatim (e.g. "Email hoặc mật khẩu không
                            // đúng") and the screen stays open for another try.
                            AlertHelpers.showAlertDialog(this, error.getMessage());
                        })
        );
    }
}
