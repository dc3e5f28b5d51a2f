package sas.sipremcol.co.mar.modelsOLD.data;

/**
 * Row of table principal_pruebasmec of an order: the measured currents (cn, cfn) and voltages
 * (vnt, vrs, vst, vrt), as typed.
 */
public class PrincipalPruebasMec {

    private String cn;
    private String cfn;
    private String vnt;
    private String vrs;
    private String vst;
    private String vrt;

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getCfn() {
        return cfn;
    }

    public void setCfn(String cfn) {
        this.cfn = cfn;
    }

    public String getVnt() {
        return vnt;
    }

    public void setVnt(String vnt) {
        this.vnt = vnt;
    }

    public String getVrs() {
        return vrs;
    }

    public void setVrs(String vrs) {
        this.vrs = vrs;
    }

    public String getVst() {
        return vst;
    }

    public void setVst(String vst) {
        this.vst = vst;
    }

    public String getVrt() {
        return vrt;
    }

    public void setVrt(String vrt) {
        this.vrt = vrt;
    }
}
