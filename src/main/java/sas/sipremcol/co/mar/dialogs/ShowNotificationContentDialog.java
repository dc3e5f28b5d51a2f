/*
 * Shows the material lines and serial lines carried by a notification as two lists. getInstance
 * packs the two JSON array strings and the codes into the arguments. onViewCreated reads them
 * back, builds both empty adapters through instanceObjects, and for notification type 0 parses the
 * JSON into model objects and hands them to the adapters. Types 1 and 2 show a placeholder toast,
 * and any other type leaves both lists empty.
 */
package sas.sipremcol.co.mar.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.adapters.MaterialsMovementAdapter;
import sas.sipremcol.co.mar.adapters.SeriesMovementAdapter;
import sas.sipremcol.co.mar.models.forAdapters.MaterialMovement;
import sas.sipremcol.co.mar.models.forAdapters.SerieMovement;

public class ShowNotificationContentDialog extends DialogFragment
{
    // ---------------------------------------------------------------------------------------------
    private Toolbar toolbar;
    private RecyclerView recyclerViewMaterials;
    private RecyclerView recyclerViewSeries;
    private TextView textViewSeriesEmpty;
    // ---------------------------------------------------------------------------------------------
    private int notificationType;
    /**
     * Passed to MaterialsMovementAdapter, so it must be read from the arguments before
     * instanceObjects creates that adapter.
     */
    private int movementType;
    private String albalineas;
    /**
     * JSON array text; materials is parsed for type 0 without a null check, while series may be
     * null.
     */
    private String materials;
    private String series;
    // ---------------------------------------------------------------------------------------------
    private MaterialsMovementAdapter materialsMovementAdapter;
    private SeriesMovementAdapter seriesMovementAdapter;
    // ---------------------------------------------------------------------------------------------

    public static ShowNotificationContentDialog getInstance(String materials,
                                                            String series,
                                                            String codigoAlbalineas,
                                                            int codigoTipoMovimiento,
                                                            int notificationType)
    {
        ShowNotificationContentDialog notificationDetailDialog = new ShowNotificationContentDialog();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onViewCreated.
        args.putInt("notification_type", notificationType);
        args.putInt("movement_type", codigoTipoMovimiento);
        args.putString("albalineas", codigoAlbalineas);
        args.putString("materials_info", materials);
        args.putString("series_info", series);
        notificationDetailDialog.setArguments(args);
        return notificationDetailDialog;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Full width and content height, set in onStart once the dialog window exists.
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_show_notification_content, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null)
        {
            // Without arguments, the fields keep their Java defaults: 0 for both codes and null
            // for the strings.
            notificationType = getArguments().getInt("notification_type");
            movementType = getArguments().getInt("movement_type");
            albalineas = getArguments().getString("albalineas");
            materials = getArguments().getString("materials_info");
            series = getArguments().getString("series_info");
        }

        // Runs before the switch because loadDataForNotifiedMovement writes into the adapters and
        // the empty-series label created here.
        instanceObjects(view);

        // Solo el tipo 0 muestra contenido; los tipos 1 y 2 aún no están implementados
        switch (notificationType)
        {
            case 0:
                loadDataForNotifiedMovement(materials, series);
                break;

            case 1:
            case 2:
                Toast.makeText(getContext(), "Still Working...", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    private void instanceObjects(View view)
    {
        toolbar = view.findViewById(R.id.toolbar);
        recyclerViewMaterials = view.findViewById(R.id.recycler_view_materials);
        recyclerViewSeries = view.findViewById(R.id.recycler_view_series);
        textViewSeriesEmpty = view.findViewById(R.id.text_view_series_empty);

        toolbar.setTitle("Descripci\u00f3n");
        toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        // The navigation icon closes the dialog.
        toolbar.setNavigationOnClickListener(view12 -> dismiss());

        // Both adapters start with empty lists, so the views can draw before any data is parsed,
        // or when none is.
        materialsMovementAdapter = new MaterialsMovementAdapter(new ArrayList<>(), movementType);
        recyclerViewMaterials.setAdapter(materialsMovementAdapter);
        recyclerViewMaterials.setLayoutManager(new LinearLayoutManager(getContext()));
        // requireNonNull throws if the fragment has no context at this point.
        recyclerViewMaterials.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), DividerItemDecoration.VERTICAL));
        seriesMovementAdapter = new SeriesMovementAdapter(new ArrayList<>());
        recyclerViewSeries.setAdapter(seriesMovementAdapter);
        recyclerViewSeries.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewSeries.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
    }

    /**
     * Each array element is turned back into a string and mapped by Gson onto the model class, so
     * "[{…},{…}]" yields two MaterialMovement entries. Series is parsed only when non-null, and a
     * null or empty array leaves serieMovements empty and shows the empty-series label.
     */
    private void loadDataForNotifiedMovement(String materials, String series)
    {
        ArrayList<MaterialMovement> materialMovements = new ArrayList<>();
        ArrayList<SerieMovement> serieMovements = new ArrayList<>();
        Gson gson = new Gson();
        try
        {
            JSONArray materialsArray = new JSONArray(materials);
            for (int i = 0; i < materialsArray.length(); i++)
            {
                MaterialMovement materialMovement = gson.fromJson
                        (
                                materialsArray.getJSONObject(i).toString(),
                                MaterialMovement.class
                        );
                materialMovements.add(materialMovement);
            }
            // The materials list is pushed before the series are parsed, so a JSONException in the
            // series leaves the materials shown while the series adapter and label stay unchanged.
            materialsMovementAdapter.setMovements(materialMovements);

            if (series != null)
            {
                JSONArray seriesArray = new JSONArray(series);
                for (int i = 0; i < seriesArray.length(); i++)
                {
                    SerieMovement serieMovement = gson.fromJson
                            (
                                    seriesArray.getJSONObject(i).toString(),
                                    SerieMovement.class
                            );
                    serieMovements.add(serieMovement);
                }
            }

            seriesMovementAdapter.setMovements(serieMovements);

            if (serieMovements.isEmpty())
            {
                textViewSeriesEmpty.setVisibility(View.VISIBLE);
            }
            else
            {
                textViewSeriesEmpty.setVisibility(View.GONE);
            }
        }
        catch (JSONException e)
        {
            // Malformed JSON is only printed; the user gets no message.
            e.printStackTrace();
        }
    }
}
