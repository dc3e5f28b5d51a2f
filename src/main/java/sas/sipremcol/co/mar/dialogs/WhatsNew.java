/*
 * Shows a fixed "what's new" layout in a full-width dialog that closes from its OK button or with
 * the back key.
 */
package sas.sipremcol.co.mar.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

import sas.sipremcol.co.mar.R;

public class WhatsNew extends DialogFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.dialog_whats_new,container, false);
        setCancelable(true);
        return root;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if(getDialog() != null)
        {
            // Full width and content height, set in onStart once the window exists.
            Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        instance(view);
    }


    private void instance(View root)
    {
        //botón salir
        Button buttonOk = root.findViewById(R.id.button_ok);
        buttonOk.setOnClickListener((view)-> dismiss());
    }

    /**
     * The arguments are an empty Bundle, and nothing reads them.
     */
    public static WhatsNew getInstance()
    {
        WhatsNew whatsNew = new WhatsNew();
        Bundle arguments = new Bundle();
        whatsNew.setArguments(arguments);
        return whatsNew;
    }
}
