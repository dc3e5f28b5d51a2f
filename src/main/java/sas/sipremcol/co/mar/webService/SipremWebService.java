package sas.sipremcol.co.mar.webService;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import sas.sipremcol.co.mar.models.forResponse.FetchVehiclesResponse;
import sas.sipremcol.co.mar.modelsOLD.data.PeticionOrden;
import sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas.PaqueteOrdenesRealizadas;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.Mensaje;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaLogin;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaPedirTablasSipremOff;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaPrincipalPreguntasSeguridad;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaPrincipalRespuestasSeguridad;
import sas.sipremcol.co.mar.utils.Constantes;

/**
 * Calls to the company's web service. Paths are relative to the base URL the instance was built
 * with (Constantes.getBaseUrl(), or getBaseUrlVehicles() for fetchVehicles). The calls with an
 * "accion" go as form fields to the RUTA_OMM script, which dispatches on that field.
 */
public interface SipremWebService {

    /**
     * mensaje: ok_login, fail_user, fail_pass, fail_empresa, fail_version, fail_sesion,
     * cambiar_pass or cambiar_pass_nuevo. With ok_login, fecha is the server's "yyyy-MM-dd HH:mm"
     * and empresa the company the session works with.
     */
    @FormUrlEncoded
    @POST(Constantes.RUTA_OMM)
    Call<RespuestaLogin> enviarLogin(@Field("accion") String accion,
                                     @Field("usuario") String usuario,
                                     @Field("pass") String pass,
                                     @Field("empresa") String empresa,
                                     @Field("placa") String placa,
                                     @Field("token") String token,
                                     @Field("version") String version,
                                     @Field("imei") String imei,
                                     @Field("os_version") String osVersion,
                                     @Field("api_level") String apiLevel,
                                     @Field("device") String device,
                                     @Field("model") String model,
                                     @Field("product") String product);

    /**
     * The user's tables: tabla[i] names the table whose rows come in cadena[i] as INSERT
     * statements joined by ';'. Also the user's order requests.
     */
    @FormUrlEncoded
    @POST(Constantes.RUTA_SIPREM_OFF_TABLAS)
    Call<RespuestaPedirTablasSipremOff> pedirTodasLasTablasSipremOff(@Field("usuario") String usuario,
                                                                     @Field("empresa") String empresa,
                                                                     @Field("version") String version);

    /**
     * Asks the server to deliver the technician's pending notifications; the answer is plain text.
     */
    @FormUrlEncoded
    @POST(Constantes.RUTA_OMM)
    Call<String> requestPendingNotifications(@Field("accion") String accion,
                                             @Field("codcliente") String codCliente,
                                             @Field("empresa") String empresa);

    @FormUrlEncoded
    @POST(Constantes.RUTA_OMM)
    Call<RespuestaPrincipalRespuestasSeguridad> pedirTablaRespuestaUsuario(@Field("accion") String accion,
                                                                           @Field("usuario") String usuario,
                                                                           @Field("empresa") String empresa,
                                                                           @Field("tabla") String tabla);

    @FormUrlEncoded
    @POST(Constantes.RUTA_OMM)
    Call<RespuestaPrincipalPreguntasSeguridad> pedirTablaPreguntas(@Field("accion") String accion,
                                                                   @Field("bd") String bd,
                                                                   @Field("tabla") String tabla);

    @FormUrlEncoded
    @POST(Constantes.RUTA_OMM)
    Call<RespuestaPrincipalRespuestasSeguridad> pedirTablaRespuestas(@Field("accion") String accion,
                                                                     @Field("bd") String bd,
                                                                     @Field("tabla") String tabla);

    /**
     * Inserts one row ("valores", in the table's column order) into a table of the server.
     */
    @FormUrlEncoded
    @POST(Constantes.RUTA_OMM)
    Call<Mensaje> enviarTabla(@Field("accion") String accion,
                              @Field("sub_accion") String subAccion,
                              @Field("valores") String valores,
                              @Field("tabla") String nombreTabla,
                              @Field("empresa") String empresa);

    /**
     * mensaje "ok" with the request's id on the server, or "existe_nic".
     */
    @POST(Constantes.RUTA_PETICION_ORDEN)
    Call<Mensaje> pedirGenerarOrden(@Body PeticionOrden peticionOrden);

    /**
     * Executed (or reprogrammed) orders; mensaje "ok" once the server took them.
     */
    @POST(Constantes.RUTA_SIPREM_OFF_RECIBIR_ORDENES)
    Call<Mensaje> enviarPaqueteOrdenesRealizadas(@Body PaqueteOrdenesRealizadas paqueteOrdenesRealizadas);

    @GET(Constantes.RUTA_VEHICLES)
    Call<FetchVehiclesResponse> fetchVehicles();

    /**
     * Tells the server which orders the device stored ("ordenes": numbers joined by '#').
     */
    @FormUrlEncoded
    @POST(Constantes.RUTA_OMM)
    Call<Mensaje> notificarOrdenesDescargadas(@Field("accion") String accion,
                                              @Field("usuario") String usuario,
                                              @Field("empresa") String empresa,
                                              @Field("ordenes") String ordenes);

    /**
     * Rows of the table excepciones as a JSON array; mensaje "ok" with how many were stored.
     */
    @FormUrlEncoded
    @POST(Constantes.RUTA_OMM)
    Call<Mensaje> enviarExcepciones(@Field("accion") String accion,
                                    @Field("excepciones") String excepciones);
}
