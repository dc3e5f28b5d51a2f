package sas.sipremcol.co.mar.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sas.sipremcol.co.mar.activities.login.LoginActivity;
import sas.sipremcol.co.mar.databinding.ActivityMainBinding;
import sas.sipremcol.co.mar.utils.ManagerLogin;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an open session there is nothing to show: back to the login.
        if (ManagerLogin.getUsuarioLogueado(this).isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbarApp);
    }
}
