/*
 * Builds the two tab fragments for one order and places them in a ViewPager. It links the first
 * tab to the second as the listener for the spinner changes, and gives both tabs one save listener
 * that forwards to the host activity. The child FragmentManager can return restored fragment
 * instances instead of the ones created in onCreateView. For that reason the adapter links the
 * pair again each time a page is instantiated, so the listeners always join the two fragments
 * actually shown.
 */
package sas.sipremcol.co.mar.fragments.pruebas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import sas.sipremcol.co.mar.R;

/**
 * Two tabs for one order: DatosDelMedidorFragment and PruebasMedidorFragment. The phase and
 * technology spinners of the first tab drive the second one. Each save is passed on to the
 * hosting activity when it implements {@link OnClickGuardarPruebasFragment}.
 */
public class TabsPruebasFragment extends Fragment {

    /**
     * Key under which getInstance stores the order number in the arguments.
     */
    public interface Args { String NUM_ORDEN = "num_orden"; }

    /**
     * tab is 2 when the meter data was saved and 3 when the tests were saved.
     */
    public interface OnClickGuardarPruebasFragment {
        void onFragmentClickGuardar(int tab);
    }

    /**
     * Order number read from the arguments. It stays null if none were set and is then passed as
     * null to both tabs.
     */
    private String orden;

    public TabsPruebasFragment() { }

    /**
     * The order number travels in the arguments Bundle, so it is still there when the system
     * re-creates the fragment.
     */
    public static TabsPruebasFragment getInstance(String numOrden) {
        TabsPruebasFragment fragment = new TabsPruebasFragment();
        Bundle args = new Bundle();

        args.putString(Args.NUM_ORDEN, numOrden);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) orden = getArguments().getString(Args.NUM_ORDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs_pruebas, container, false);

        TabLayout tabs = view.findViewById(R.id.tabs_pruebas);
        ViewPager pager = view.findViewById(R.id.pager_pruebas);

        // New tab fragments are built on every onCreateView call, with the order number read in
        // onCreate.
        DatosDelMedidorFragment datos = DatosDelMedidorFragment.getInstance(orden);
        PruebasMedidorFragment pruebas = PruebasMedidorFragment.getInstance(orden);

        datos.setOnChangeSpnNumFasesListener(pruebas);
        datos.setOnChangeSpnTecnologiaListener(pruebas);

        // The activity is checked when the save happens, not when the listener is created. A save
        // while detached (getActivity null), or from an activity without the interface, is
        // dropped.
        OnClickGuardarPruebasFragment listener = tab -> {
            if (getActivity() instanceof OnClickGuardarPruebasFragment) {
                ((OnClickGuardarPruebasFragment) getActivity()).onFragmentClickGuardar(tab);
            }
        };
        datos.setOnClickGuardarPruebasFragment(listener);
        pruebas.setonClickGuardarPruebasFragment(listener);

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab reach the resumed state.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Track the fragments actually shown, starting with the ones created above, so each
            // pair can be linked again.
            private DatosDelMedidorFragment datosActual = datos;
            private PruebasMedidorFragment pruebasActual = pruebas;

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // super.instantiateItem reuses a fragment already held by the child
                // FragmentManager for this page, as after a configuration change, and calls
                // getItem only if there is none. So item may be neither datos nor pruebas.
                Object item = super.instantiateItem(container, position);
                if (item instanceof DatosDelMedidorFragment) datosActual = (DatosDelMedidorFragment) item;
                if (item instanceof PruebasMedidorFragment) pruebasActual = (PruebasMedidorFragment) item;
                // The pair is linked again after each page, so even a restored first tab paired
                // with a new second tab gets the spinner listeners and the save listener.
                datosActual.setOnChangeSpnNumFasesListener(pruebasActual);
                datosActual.setOnChangeSpnTecnologiaListener(pruebasActual);
                datosActual.setOnClickGuardarPruebasFragment(listener);
                pruebasActual.setonClickGuardarPruebasFragment(listener);
                return item;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called only for pages the FragmentManager does not already hold. Any position
                // other than 0 gives the tests tab.
                return position == 0 ? datos : pruebas;
            }

            @Override
            public int getCount() {
                // Two pages: 0 is the meter data tab and 1 is the tests tab.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 gets the tests title.
                return getString(position == 0 ? R.string.medidor_datos_titulo : R.string.tab_pruebas_medidor);
            }
        });
        // Takes the tab titles from getPageTitle and keeps the selected tab and the visible page
        // in step.
        tabs.setupWithViewPager(pager);

        return view;
    }
}
