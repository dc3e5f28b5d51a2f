/*
 * Shows a tutorial screen whose image view receives the tutorial_enviar_informe drawable as
 * Glide's placeholder, and closes when the layout's button calls clickEntendido.
 */
package sas.sipremcol.co.mar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import sas.sipremcol.co.mar.R;

public class TutorialEnviarBDActivity extends AppCompatActivity {

    private ImageView imgTutorialEnviarBD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_reportar_error);

        imgTutorialEnviarBD = findViewById(R.id.img_tuto_enviar_bd);

        Glide.with(this)
                .load("")
                .placeholder(R.drawable.tutorial_enviar_informe)
                .into(imgTutorialEnviarBD);

    }

    /**
     * Called from the layout; only closes the screen and saves nothing.
     */
    public void clickEntendido(View view) {
        finish();
    }
}
