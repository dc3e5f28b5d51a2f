/*
 * Turns movement notification payloads into key/value maps and applies movement responses to the
 * local stock tables. The three convert methods parse one JSON string into a flat map, each adding
 * keys to the previous set. The two process methods pair every material in a response with its
 * albalinea by article code. They then subtract client stock on an exit (type 2) or add or create
 * it on an entry (type 1), and finally insert or delete the response's serial numbers. Neither
 * process method writes anything unless the albalinea and material lists are both non-empty and
 * the same length.
 */
package sas.sipremcol.co.mar.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.models.forDatabase.Articulos;
import sas.sipremcol.co.mar.models.forDatabase.ArticulosCliente;
import sas.sipremcol.co.mar.models.forDatabase.Series;
import sas.sipremcol.co.mar.models.forResponse.Albalinea;
import sas.sipremcol.co.mar.models.forResponse.OnlyMaterialsResponse;

import timber.log.Timber;

public class MaterialMovementsUtil {

    /**
     * Used only to reach the LocalBroadcastManager that announces a materials-list refresh after a
     * forced movement.
     */
    private Context context;
    /**
     * Source of every DAO the process methods read and write; both methods share it.
     */
    private AppDatabaseManager appDatabaseManager;

    public MaterialMovementsUtil(Context context, AppDatabaseManager appDatabaseManager) {
        this.context = context;
        this.appDatabaseManager = appDatabaseManager;
    }

    /**
     * Reads the nine header fields of a movement payload. getString throws when a key is missing,
     * so a payload without one returns a map holding only the keys read before it; an unparsable
     * string returns an empty map. Unlike the other two converters, nothing is logged on failure.
     */
    public Map<String, String> convertContentToHashMapOnlyInfo(String content) {
        Map<String, String> mapContent = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            mapContent.put("accion", jsonObject.getString("accion"));
            mapContent.put("cod_albaran", jsonObject.getString("cod_albaran"));
            mapContent.put("cod_tecnico", jsonObject.getString("cod_tecnico"));
            mapContent.put("cod_tecnico_r", jsonObject.getString("cod_tecnico_r"));
            mapContent.put("nif", jsonObject.getString("nif"));
            mapContent.put("tipo_mov", jsonObject.getString("tipo_mov"));
            mapContent.put("IMEI", jsonObject.getString("IMEI"));
            mapContent.put("fecha", jsonObject.getString("fecha"));
            mapContent.put("hora", jsonObject.getString("hora"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapContent;
    }

    /**
     * Same header fields plus "materiales" and "series". getString returns non-string values such
     * as arrays as their JSON text, so those two entries hold text, not parsed lists. A missing
     * key returns the partial map and logs an error.
     */
    public Map<String, String> convertContentToHashMap(String content) {
        Map<String, String> mapContent = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            mapContent.put("accion", jsonObject.getString("accion"));
            mapContent.put("cod_albaran", jsonObject.getString("cod_albaran"));
            mapContent.put("cod_tecnico", jsonObject.getString("cod_tecnico"));
            mapContent.put("cod_tecnico_r", jsonObject.getString("cod_tecnico_r"));
            mapContent.put("nif", jsonObject.getString("nif"));
            mapContent.put("tipo_mov", jsonObject.getString("tipo_mov"));
            mapContent.put("IMEI", jsonObject.getString("IMEI"));
            mapContent.put("fecha", jsonObject.getString("fecha"));
            mapContent.put("hora", jsonObject.getString("hora"));
            mapContent.put("materiales", jsonObject.getString("materiales"));
            mapContent.put("series", jsonObject.getString("series"));
        } catch (JSONException e) {
            e.printStackTrace();
            Timber.e("No se pudo obtener la información de la notificación");
        }
        return mapContent;
    }

    /**
     * Reads "albalineas" before "materiales" and "series", so a payload lacking it returns a map
     * without all three, because keys are read in order and the first failure stops the rest.
     */
    public Map<String, String> convertContentToHashMapForForcedMovement(String content) {
        Map<String, String> mapContent = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            mapContent.put("accion", jsonObject.getString("accion"));
            mapContent.put("cod_albaran", jsonObject.getString("cod_albaran"));
            mapContent.put("cod_tecnico", jsonObject.getString("cod_tecnico"));
            mapContent.put("cod_tecnico_r", jsonObject.getString("cod_tecnico_r"));
            mapContent.put("nif", jsonObject.getString("nif"));
            mapContent.put("tipo_mov", jsonObject.getString("tipo_mov"));
            mapContent.put("IMEI", jsonObject.getString("IMEI"));
            mapContent.put("fecha", jsonObject.getString("fecha"));
            mapContent.put("hora", jsonObject.getString("hora"));
            mapContent.put("albalineas", jsonObject.getString("albalineas"));
            mapContent.put("materiales", jsonObject.getString("materiales"));
            mapContent.put("series", jsonObject.getString("series"));
        } catch (JSONException e) {
            e.printStackTrace();
            Timber.e("No se pudo obtener la información de la notificación");
        }
        return mapContent;
    }

    /**
     * Applies a forced movement: an albalinea of type 3 takes tipo_mov_forzado as its type, while
     * types 1 and 2 keep their own, and any other resulting type leaves that material untouched.
     * The response's serials follow tipo_mov_forzado alone, and a broadcast then asks listeners to
     * refresh the materials list.
     */
    public void materialsMovementProcessForForcedMovement(OnlyMaterialsResponse response, int tipo_mov_forzado) {
        ArrayList<Albalinea> albalineas = response.getAlbalineas();
        ArrayList<Articulos> materiales = response.getMateriales();
        ArrayList<Series> series = response.getSeries();
        // When this guard fails nothing is written and no broadcast is sent. Equal sizes alone do
        // not prove every material has a matching albalinea, so the lookup below can still come
        // back empty.
        if (albalineas.size() > 0 && materiales.size() > 0 && albalineas.size() == materiales.size()) {
            for (Articulos articulo : materiales) {
                Albalinea albalinea = null;
                int tipo_mov;
                // Linear search where the first albalinea whose code, parsed as an int, equals the
                // material's code wins, so later duplicates are ignored. A non-numeric code throws
                // NumberFormatException and stops the whole process with earlier updates already
                // written.
                for (Albalinea a : albalineas) {
                    if (Integer.parseInt(a.getCodarticulo()) == articulo.getCodarticulo()) {
                        albalinea = a;
                        break;
                    }
                }
                // If no line has this material's code, the material is skipped and the loop goes on.
                if (albalinea == null) {
                    Timber.e("No hay albalinea para el artículo %s", articulo.getCodarticulo());
                    continue;
                }
                // Example: an albalinea type "3" with tipo_mov_forzado 2 is handled as an exit,
                // while a type "1" stays an entry whatever was forced.
                if (Integer.parseInt(Objects.requireNonNull(albalinea).getTipo_mov()) == 3) {
                    tipo_mov = tipo_mov_forzado;
                } else {
                    tipo_mov = Integer.parseInt(albalinea.getTipo_mov());
                }
                if (tipo_mov == 2) { // salida
                    // Exit example: stock 10 with cantidad "4" stores 6; cantidad "12" stores -2,
                    // since no lower bound is applied.
                    ArticulosCliente articulosCliente = appDatabaseManager.articulosCliente().getByCodarticulo(articulo.getCodarticulo());
                    int cantidad_actual = articulosCliente.getCantidad_material();
                    int cantidad_resultante = cantidad_actual - Integer.parseInt(albalinea.getCantidad());
                    articulosCliente.setCantidad_material(cantidad_resultante);
                    appDatabaseManager.articulosCliente().update(articulosCliente);
                    Timber.w("Se actualizó el articulo %s con cantidad %s por la cantidad de %s", articulo.getCodarticulo(), cantidad_actual, cantidad_resultante);
                    // At zero or below, an article with getSerie() == 1 loses every stored serial
                    // for its code, before the response's own series list is processed.
                    if (cantidad_resultante <= 0) { // cero
                        if (articulo.getSerie() == 1) {
                            List<Series> seriesList = appDatabaseManager.series().getByCodarticulo(articulo.getCodarticulo());
                            for (Series serie : seriesList) {
                                appDatabaseManager.series().delete(serie);
                                Timber.w("Se eliminó la serie %s perteneciente al artículo %s", serie.getSerie(), serie.getCodarticulo());
                            }
                        }
                    }
                } else if (tipo_mov == 1) { // entrada
                    // Entry: a known article gets its client quantity raised, e.g. 6 plus cantidad
                    // "3" stores 9. An unknown article is inserted together with a new
                    // client-stock row whose quantity is the albalinea's cantidad.
                    if (appDatabaseManager.articulos().verifyExist(articulo.getCodarticulo())) {
                        ArticulosCliente articulosCliente = appDatabaseManager.articulosCliente().getByCodarticulo(articulo.getCodarticulo());
                        int cantidad_actual = articulosCliente.getCantidad_material();
                        int cantidad_resultante = cantidad_actual + Integer.parseInt(albalinea.getCantidad());
                        articulosCliente.setCantidad_material(cantidad_resultante);
                        appDatabaseManager.articulosCliente().update(articulosCliente);
                        Timber.w("Se actualizó el artículo %s con cantidad %s por la cantidad de %s", articulo.getCodarticulo(), cantidad_actual, cantidad_resultante);
                    } else {
                        ArticulosCliente articulosCliente = new ArticulosCliente();
                        // The owner code on the new row comes from the record returned by
                        // clientes().get().
                        articulosCliente.setCodigo_tecnico(appDatabaseManager.clientes().get().getCodcliente());
                        articulosCliente.setCodigo_material(articulo.getCodarticulo());
                        articulosCliente.setCantidad_material(Integer.parseInt(albalinea.getCantidad()));
                        appDatabaseManager.articulos().insert(articulo);
                        appDatabaseManager.articulosCliente().insert(articulosCliente);
                        Timber.w("Se insertó el artículo %s", articulo.getCodarticulo());
                        Timber.w("Se insertó el item %s en articulos cliente", articulo.getCodarticulo());
                    }
                }
            }
            // Serials follow the forced type, not each albalinea's type. With tipo_mov_forzado 2
            // every listed serial is deleted, with 1 inserted, and with any other value left
            // alone.
            if (series.size() > 0) {
                for (Series serie : series) {
                    if (tipo_mov_forzado == 2) {
                        appDatabaseManager.series().delete(serie);
                        Timber.w("Se eliminó la serie %s perteneciente al artículo %s", serie.getSerie(), serie.getCodarticulo());
                    } else if (tipo_mov_forzado == 1) {
                        appDatabaseManager.series().insert(serie);
                        Timber.w("Se insertó la serie %s perteneciente al artículo %s", serie.getSerie(), serie.getCodarticulo());
                    }
                }
            }
            // Sent only after all writes; LocalBroadcastManager delivers only to receivers
            // registered in this app process.
            Intent intent = new Intent(Constantes.ACTION_UPDATE_MATERIALS_LIST);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Timber.e("Hay datos inconclusos, las albalineas no concuerdan con los artículos.");
        }
    }

    /**
     * Applies a requested movement and runs callback after the writes; callback is not run when
     * the size guard fails. Here a type 3 albalinea always counts as an entry.
     */
    public void materialsMovementProcessForRequest(OnlyMaterialsResponse response, Runnable callback) {
        ArrayList<Albalinea> albalineas = response.getAlbalineas();
        ArrayList<Articulos> materiales = response.getMateriales();
        // -1 is replaced by the first albalinea's type and then overwritten by each matched
        // material. After the loop it holds the type of the last matched albalinea, with 3 read as
        // 1.
        int tipo_mov = -1;
        if (albalineas.size() > 0) {
            tipo_mov = Integer.parseInt(albalineas.get(0).getTipo_mov());
        }
        if (albalineas.size() > 0 && materiales.size() > 0 && albalineas.size() == materiales.size()) {
            for (Articulos articulo : materiales) {
                Albalinea albalinea = null;
                for (Albalinea a : albalineas) {
                    if (Integer.parseInt(a.getCodarticulo()) == articulo.getCodarticulo()) {
                        albalinea = a;
                        break;
                    }
                }
                if (albalinea == null) {
                    Timber.e("No hay albalinea para el artículo %s", articulo.getCodarticulo());
                    continue;
                }
                if (Integer.parseInt(Objects.requireNonNull(albalinea).getTipo_mov()) == 3) {
                    tipo_mov = 1;
                } else {
                    tipo_mov = Integer.parseInt(albalinea.getTipo_mov());
                }
                if (tipo_mov == 2) { // salida
                    ArticulosCliente articulosCliente = appDatabaseManager.articulosCliente().getByCodarticulo(articulo.getCodarticulo());
                    int cantidad_actual = articulosCliente.getCantidad_material();
                    int cantidad_resultante = cantidad_actual - Integer.parseInt(albalinea.getCantidad());
                    articulosCliente.setCantidad_material(cantidad_resultante);
                    appDatabaseManager.articulosCliente().update(articulosCliente);
                    Timber.w("Se actualizó el articulo %s con cantidad %s por la cantidad de %s", articulo.getCodarticulo(), cantidad_actual, cantidad_resultante);
                    if (cantidad_resultante <= 0) { // cero
                        if (articulo.getSerie() == 1) {
                            List<Series> seriesList = appDatabaseManager.series().getByCodarticulo(articulo.getCodarticulo());
                            for (Series serie : seriesList) {
                                appDatabaseManager.series().delete(serie);
                                Timber.w("Se eliminó la serie %s perteneciente al artículo %s", serie.getSerie(), serie.getCodarticulo());
                            }
                        }
                    }
                } else if (tipo_mov == 1) { // entrada
                    if (appDatabaseManager.articulos().verifyExist(articulo.getCodarticulo())) {
                        ArticulosCliente articulosCliente = appDatabaseManager.articulosCliente().getByCodarticulo(articulo.getCodarticulo());
                        int cantidad_actual = articulosCliente.getCantidad_material();
                        int cantidad_resultante = cantidad_actual + Integer.parseInt(albalinea.getCantidad());
                        articulosCliente.setCantidad_material(cantidad_resultante);
                        appDatabaseManager.articulosCliente().update(articulosCliente);
                        Timber.w("Se actualizó el artículo %s con cantidad %s por la cantidad de %s", articulo.getCodarticulo(), cantidad_actual, cantidad_resultante);
                    } else {
                        ArticulosCliente articulosCliente = new ArticulosCliente();
                        articulosCliente.setCodigo_tecnico(appDatabaseManager.clientes().get().getCodcliente());
                        articulosCliente.setCodigo_material(articulo.getCodarticulo());
                        articulosCliente.setCantidad_material(Integer.parseInt(albalinea.getCantidad()));
                        appDatabaseManager.articulos().insert(articulo);
                        appDatabaseManager.articulosCliente().insert(articulosCliente);
                        Timber.w("Se insertó el artículo %s", articulo.getCodarticulo());
                        Timber.w("Se insertó el item %s en articulos cliente", articulo.getCodarticulo());
                    }
                }
            }
            // Serials use that single remaining tipo_mov. For example, materials whose albalineas
            // are types 2 then 1 end with 1, so every listed serial is inserted. A null series
            // list skips this step.
            if (response.getSeries() != null) {
                ArrayList<Series> series = response.getSeries();
                if (series.size() > 0) {
                    for (Series serie : series) {
                        if (tipo_mov != -1) {
                            if (tipo_mov == 2) {
                                appDatabaseManager.series().delete(serie);
                                Timber.w("Se eliminó la serie %s perteneciente al artículo %s", serie.getSerie(), serie.getCodarticulo());
                            } else if (tipo_mov == 1) {
                                appDatabaseManager.series().insert(serie);
                                Timber.w("Se insertó la serie %s perteneciente al artículo %s", serie.getSerie(), serie.getCodarticulo());
                            }
                        } else {
                            Timber.w("El movimiento es nulo, por lo que no se procesaron las series");
                        }
                    }
                }
            }
            // Runs on the caller's thread directly after the last write.
            callback.run();
        } else {
            Timber.e("Hay datos inconclusos, las albalineas no concuerdan con los artículos.");
        }
    }
}
