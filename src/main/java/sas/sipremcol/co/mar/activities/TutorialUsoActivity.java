/*
 * Runs a paged usage tutorial: one fragment per string in tutorial_uso_paginas, shown in a
 * ViewPager with back and next buttons. Each button decides what to do by reading its own label,
 * so onPageSelected and the starting setup must keep the labels in step with the page. Leaving by
 * skip, by close on the last page, or by a confirmed back press saves a false flag in the
 * "tutoriales" preferences before finishing.
 */
package sas.sipremcol.co.mar.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import sas.sipremcol.co.mar.R;

public class TutorialUsoActivity extends AppCompatActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private Button btnSiguiente;
    private Button btnAnterior;
    /**
     * Holds the page fragments in array order; its count decides which position is the last page.
     */
    private PagerAdapter adapterFragments;

    private static final String TAG = "ActividadUso";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_uso);

        viewPager = (ViewPager) findViewById(R.id.pager_tutorial);
        btnSiguiente = (Button) findViewById(R.id.btn_siguiente);
        btnAnterior = (Button) findViewById(R.id.btn_atras);

        btnAnterior.setOnClickListener(this);  //establecer listeners
        btnSiguiente.setOnClickListener(this);

        adapterFragments = new PagerAdapter(getSupportFragmentManager());
        // Adds one page per array entry; an empty array gives a pager with no pages.
        for (String pagina : getResources().getStringArray(R.array.tutorial_uso_paginas)) {
            adapterFragments.addFragment(PaginaTutorialFragment.nuevaPagina(pagina));
        }
        viewPager.setAdapter(adapterFragments);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override //cambiar el titulo boton siguiente y atras
            public void onPageSelected(final int position) {
                Log.e(TAG,"Posicion seleccted " + position+", getChildCount() = "+viewPager.getChildCount());

                // The last page turns next into close; for example, with three pages this happens
                // at position 2.
                if (position == adapterFragments.getCount()-1) {
                    btnSiguiente.setText("Cerrar tutorial");
                }else {
                    btnSiguiente.setText("Siguiente");
                }

                // The first page turns back into skip.
                if (position == 0) {
                    btnAnterior.setText("Saltar");
                }else {
                    btnAnterior.setText("Anterior");
                }
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override public void onPageScrollStateChanged(int state) { }
        });

        //posicion inicial
        if (viewPager.getCurrentItem() == 0) {
            btnAnterior.setText("Saltar");
        }
    }

    /**
     * Both buttons act on their current label: "Saltar" and "Cerrar tutorial" end the tutorial.
     * Any other label moves one page with a smooth scroll.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btn_atras) {
            if (btnAnterior.getText().toString().equals("Saltar")) {
                marcarNoVolverMostrar();
                finish();
            }else {
                viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
            }
        } else if (id == R.id.btn_siguiente) {
            if (btnSiguiente.getText().toString().equals("Cerrar tutorial")) {
                marcarNoVolverMostrar();
                finish();
            }else {
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
            }
        }


    }

    /**
     * Replaces the default back action and never calls super. Only "SI" saves the flag and closes;
     * "NO" keeps the tutorial open.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("¿Seguro que quiere salir del tutorial?")
                .setPositiveButton("SI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        marcarNoVolverMostrar();
                        finish();
                    }
                })
                .setNegativeButton("NO",null)
                .create().show();
    }

    private void marcarNoVolverMostrar() {
        SharedPreferences.Editor editor = getSharedPreferences("tutoriales",MODE_PRIVATE).edit();
        editor.putBoolean("mostrar_tutorial_uso_2018_11_14", false);
        // commit writes synchronously, so the flag is stored before finish runs.
        editor.commit();
    }

    /**
     * Keeps the page fragments in a list that getItem and getCount read from.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {super(fm);}

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }

        /**
         * Returns null for a position at or past the end instead of throwing.
         */
        public Fragment getFragment(int position) {
            if (position < mFragments.size()) {
                return mFragments.get(position);
            }else {
                return null;
            }
        }

        /**
         * FragmentPagerAdapter may hand back a fragment the FragmentManager already holds, for
         * example after the activity is recreated. Storing it keeps the list pointing at the
         * fragment actually on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }
    }

    /**
     * A page of the tutorial: one text of tutorial_uso_paginas.
     */
    public static class PaginaTutorialFragment extends Fragment {
        /**
         * The text goes into the arguments bundle, so it survives the fragment being recreated by
         * the system.
         */
        static PaginaTutorialFragment nuevaPagina(String texto) {
            PaginaTutorialFragment pagina = new PaginaTutorialFragment();
            Bundle args = new Bundle();
            args.putString("texto", texto);
            pagina.setArguments(args);
            return pagina;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView texto = new TextView(getContext());
            texto.setGravity(Gravity.CENTER);
            texto.setPadding(48, 48, 48, 48);
            texto.setText(requireArguments().getString("texto"));
            return texto;
        }
    }
}
