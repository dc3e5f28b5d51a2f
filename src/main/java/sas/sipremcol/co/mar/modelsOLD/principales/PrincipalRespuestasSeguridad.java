/*
 * Holds one user's questionnaire answers for a day and turns them into the text the sync sends.
 * The row's table name comes from a shared constant. getValoresRespuestas writes the column values
 * in a fixed order through texto, which does the quoting. accion and empresa are held alongside
 * but never appear in that tuple, so a caller must send them separately.
 */
package sas.sipremcol.co.mar.modelsOLD.principales;

import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;

/**
 * Row of table principal_respuestas_seguridad: one user's answers to the daily safety
 * questionnaire (p1..p20 are the chosen options). Also parsed with Gson from the server's
 * table listing, so the column fields carry the column names. accion and empresa are not
 * columns: they go with the row when it is sent to the server.
 */
public class PrincipalRespuestasSeguridad {

    /**
     * An int that defaults to 0, so a row that is never given an id is written out as '0'.
     */
    private int id;
    private String usuario;
    private String fecha;
    /**
     * p1 to p20 are written in this order right after fecha, so adding or removing a question
     * means changing both these fields and the array in getValoresRespuestas.
     */
    private int p1;
    private int p2;
    private int p3;
    private int p4;
    private int p5;
    private int p6;
    private int p7;
    private int p8;
    private int p9;
    private int p10;
    private int p11;
    private int p12;
    private int p13;
    private int p14;
    private int p15;
    private int p16;
    private int p17;
    private int p18;
    private int p19;
    private int p20;
    /**
     * Written after p20 and before observacion in the tuple.
     */
    private int estado;
    private String observacion;
    /**
     * accion and empresa are left out of getValoresRespuestas.
     */
    private String accion;
    private String empresa;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public int getP1() {
        return p1;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public int getP2() {
        return p2;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }

    public int getP3() {
        return p3;
    }

    public void setP3(int p3) {
        this.p3 = p3;
    }

    public int getP4() {
        return p4;
    }

    public void setP4(int p4) {
        this.p4 = p4;
    }

    public int getP5() {
        return p5;
    }

    public void setP5(int p5) {
        this.p5 = p5;
    }

    public int getP6() {
        return p6;
    }

    public void setP6(int p6) {
        this.p6 = p6;
    }

    public int getP7() {
        return p7;
    }

    public void setP7(int p7) {
        this.p7 = p7;
    }

    public int getP8() {
        return p8;
    }

    public void setP8(int p8) {
        this.p8 = p8;
    }

    public int getP9() {
        return p9;
    }

    public void setP9(int p9) {
        this.p9 = p9;
    }

    public int getP10() {
        return p10;
    }

    public void setP10(int p10) {
        this.p10 = p10;
    }

    public int getP11() {
        return p11;
    }

    public void setP11(int p11) {
        this.p11 = p11;
    }

    public int getP12() {
        return p12;
    }

    public void setP12(int p12) {
        this.p12 = p12;
    }

    public int getP13() {
        return p13;
    }

    public void setP13(int p13) {
        this.p13 = p13;
    }

    public int getP14() {
        return p14;
    }

    public void setP14(int p14) {
        this.p14 = p14;
    }

    public int getP15() {
        return p15;
    }

    public void setP15(int p15) {
        this.p15 = p15;
    }

    public int getP16() {
        return p16;
    }

    public void setP16(int p16) {
        this.p16 = p16;
    }

    public int getP17() {
        return p17;
    }

    public void setP17(int p17) {
        this.p17 = p17;
    }

    public int getP18() {
        return p18;
    }

    public void setP18(int p18) {
        this.p18 = p18;
    }

    public int getP19() {
        return p19;
    }

    public void setP19(int p19) {
        this.p19 = p19;
    }

    public int getP20() {
        return p20;
    }

    public void setP20(int p20) {
        this.p20 = p20;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    /**
     * Name of the table the row is sent to.
     */
    public String getNombreTabla() {
        // Returns the same constant for every instance; the row's content plays no part.
        return DatabaseInstancesHelper.TABLE_PRINCIPAL_RESPUESTAS_SEGURIDAD;
    }

    /**
     * The row as one SQL value tuple in the table's column order (id, usuario, fecha, p1..p20,
     * estado, observacion), every value quoted, e.g.
     * "('0','jperez','2024-05-02','1',...,'0','sin novedad')". Single quotes inside text are
     * doubled; a null text is written as NULL.
     */
    public String getValoresRespuestas() {
        // Values are built left to right with a comma after each one but the last, and the closing
        // parenthesis goes after observacion.
        StringBuilder valores = new StringBuilder("(");
        // Numbers go through texto as well, so an id of 5 is written as the quoted '5', not a bare
        // 5.
        valores.append(texto(String.valueOf(id))).append(",");
        valores.append(texto(usuario)).append(",");
        valores.append(texto(fecha)).append(",");
        // The answers are copied into an array only so that one loop can write all twenty in
        // column order; p1 lands right after fecha and p20 right before estado.
        int[] respuestas = {p1, p2, p3, p4, p5, p6, p7, p8, p9, p10,
                p11, p12, p13, p14, p15, p16, p17, p18, p19, p20};
        for (int respuesta : respuestas) {
            valores.append(texto(String.valueOf(respuesta))).append(",");
        }
        valores.append(texto(String.valueOf(estado))).append(",");
        // observacion closes the tuple: a null one is written as NULL without quotes, which gives
        // ...,'0',NULL).
        valores.append(texto(observacion)).append(")");
        return valores.toString();
    }

    /**
     * Returns the SQL text for one value. A null gives the bare word NULL. Anything else is
     * wrapped in single quotes with each inner quote doubled, so it's becomes 'it''s' and the
     * literal ends only at its last quote.
     */
    private static String texto(String valor) {
        return valor == null ? "NULL" : "'" + valor.replace("'", "''") + "'";
    }
}
