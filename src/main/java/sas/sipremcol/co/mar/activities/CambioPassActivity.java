package sas.sipremcol.co.mar.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.utils.changePass.ChangePassActivity;

/**
 * The password change the login asks for (cambiar_pass / cambiar_pass_nuevo) is the utils
 * password reset: this screen hands its extras ("user", "new") on to ChangePassActivity with the
 * server's base URL and closes.
 */
public class CambioPassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ChangePassActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra(ChangePassActivity.ARG_URL, Constantes.getBaseUrl());
        startActivity(intent);
        finish();
    }
}
