/*
 * Holds one configuration record as independent getter and setter fields: an id, plain strings,
 * URL strings and many Boolean switches. No method reads another field or checks its input, so
 * each getter returns exactly what the last setter stored. The field initializers are the only
 * defaults, and they fall into three kinds: non-null ids and strings, Boolean flags that start
 * true or false, and fields that start null. A caller must know which kind a field is before it
 * dereferences or unboxes the value.
 */
package sem.mobile.android.model;

import sem.mobile.android.utils.SEMUtil;

public class Municipio {

    /**
     * id starts at 0L rather than null, so getId can be unboxed before setId runs.
     */
    private Long id = 0L;
    /**
     * The fields from nombre through diasHorariosOperables start as empty strings, so length() and
     * equals() work on a new instance. recargaMinima stays a String here, so any numeric use must
     * parse it first.
     */
    private String nombre = "";
    private String recargaMinima = "";
    private String numeroCorto = "";
    private String keyword = "";
    private String diasHorariosOperables = "";
    /**
     * Unlike the empty strings above, this default is non-empty. It is stored and returned
     * verbatim and never interpreted in this class.
     */
    private String diasOperables = "LMXJVS";
    /**
     * pusherCode through codigoServicio have no initializer and read null until set, as do
     * ejemploUsuario through ejemploPatente.
     */
    private String pusherCode;
    private String urlSem;
    private String urlCenit;
    private String urlMunicipio;
    private String semCode;
    private String codigoServicio;
    /**
     * zonas starts false, so it unboxes without NullPointerException on a new instance.
     */
    private Boolean zonas = false;
    /**
     * Takes whatever SEMUtil.TIPO_TEL holds when the object is created; calling the setter changes
     * only this instance.
     */
    private String tipoNombreUsuario = SEMUtil.TIPO_TEL;
    private String ejemploUsuario;
    private String ayudaUsuario;
    private String keywordUsuario;
    private String simboloMoneda;
    private String ejemploPatente;
    /**
     * These three Booleans have no initializer and start null. if (getPasameSaldo()) on a fresh
     * instance throws NullPointerException, so a caller must either test with
     * Boolean.TRUE.equals(...) or set the field first.
     */
    private Boolean mostrarUltimasTransacciones;
    private Boolean mostrarPuntosVenta;
    private Boolean pasameSaldo;

    /**
     * The four app flags start true, so a record whose setters are never called for them reads
     * true, while appPuntosPermanentes has no initializer and reads null.
     */
    private Boolean appSEM = true;
    private Boolean appCasqui = true;
    private Boolean appArtura = true;
    private Boolean appClima = true;
    private Boolean appPuntosPermanentes;

    /**
     * cenit starts null and is stored apart from urlCenit; nothing here checks one against the
     * other.
     */
    private Boolean cenit;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNumeroCorto() {
        return numeroCorto;
    }

    public void setNumeroCorto(String numeroCorto) {
        this.numeroCorto = numeroCorto;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDiasHorariosOperables() {
        return diasHorariosOperables;
    }

    public void setDiasHorariosOperables(String diasHorariosOperables) {
        this.diasHorariosOperables = diasHorariosOperables;
    }

    public String getRecargaMinima() {
        return recargaMinima;
    }

    public void setRecargaMinima(String recargaMinima) {
        this.recargaMinima = recargaMinima;
    }

    /**
     * Returns the raw Boolean, which is null unless setCenit was called.
     */
    public Boolean getCenit() {
        return cenit;
    }

    public void setCenit(Boolean cenit) {
        this.cenit = cenit;
    }

    public Long getId() {
        return id;
    }

    /**
     * Accepts null, which replaces the 0L default and makes later unboxing throw.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUrlSem() {
        return urlSem;
    }

    public void setUrlSem(String urlSem) {
        this.urlSem = urlSem;
    }

    public String getUrlCenit() {
        return urlCenit;
    }

    public void setUrlCenit(String urlCenit) {
        this.urlCenit = urlCenit;
    }

    public String getDiasOperables() {
        return diasOperables;
    }

    /**
     * Accepts any string, including null or empty, and replaces the default without checking its
     * length or its characters.
     */
    public void setDiasOperables(String diasOperables) {
        this.diasOperables = diasOperables;
    }

    public String getPusherCode() {
        return pusherCode;
    }

    public void setPusherCode(String pusherCode) {
        this.pusherCode = pusherCode;
    }

    public Boolean getZonas() {
        return zonas;
    }

    /**
     * Passing null here replaces the false default, so getZonas can then return null.
     */
    public void setZonas(Boolean zonas) {
        this.zonas = zonas;
    }

    public String getTipoNombreUsuario() {
        return tipoNombreUsuario;
    }

    public void setTipoNombreUsuario(String tipoNombreUsuario) {
        this.tipoNombreUsuario = tipoNombreUsuario;
    }

    public String getUrlMunicipio() {
        return urlMunicipio;
    }

    public void setUrlMunicipio(String urlMunicipio) {
        this.urlMunicipio = urlMunicipio;
    }

    public String getSemCode() {
        return semCode;
    }

    public void setSemCode(String semCode) {
        this.semCode = semCode;
    }

    public String getCodigoServicio() {
        return codigoServicio;
    }

    public void setCodigoServicio(String codigoServicio) {
        this.codigoServicio = codigoServicio;
    }

    public String getEjemploUsuario() {
        return ejemploUsuario;
    }

    public void setEjemploUsuario(String ejemploUsuario) {
        this.ejemploUsuario = ejemploUsuario;
    }

    public String getAyudaUsuario() {
        return ayudaUsuario;
    }

    public void setAyudaUsuario(String ayudaUsuario) {
        this.ayudaUsuario = ayudaUsuario;
    }

    public String getKeywordUsuario() {
        return keywordUsuario;
    }

    public void setKeywordUsuario(String keywordUsuario) {
        this.keywordUsuario = keywordUsuario;
    }

    public String getSimboloMoneda() {
        return simboloMoneda;
    }

    public void setSimboloMoneda(String simboloMoneda) {
        this.simboloMoneda = simboloMoneda;
    }

    public String getEjemploPatente() {
        return ejemploPatente;
    }

    public void setEjemploPatente(String ejemploPatente) {
        this.ejemploPatente = ejemploPatente;
    }

    public Boolean getMostrarUltimasTransacciones() {
        return mostrarUltimasTransacciones;
    }

    public void setMostrarUltimasTransacciones(Boolean mostrarUltimasTransacciones) {
        this.mostrarUltimasTransacciones = mostrarUltimasTransacciones;
    }

    public Boolean getMostrarPuntosVenta() {
        return mostrarPuntosVenta;
    }

    public void setMostrarPuntosVenta(Boolean mostrarPuntosVenta) {
        this.mostrarPuntosVenta = mostrarPuntosVenta;
    }

    public Boolean getPasameSaldo() {
        return pasameSaldo;
    }

    public void setPasameSaldo(Boolean pasameSaldo) {
        this.pasameSaldo = pasameSaldo;
    }

    public Boolean getAppSEM() {
        return appSEM;
    }

    public void setAppSEM(Boolean appSEM) {
        this.appSEM = appSEM;
    }

    public Boolean getAppCasqui() {
        return appCasqui;
    }

    public void setAppCasqui(Boolean appCasqui) {
        this.appCasqui = appCasqui;
    }

    public Boolean getAppArtura() {
        return appArtura;
    }

    public void setAppArtura(Boolean appArtura) {
        this.appArtura = appArtura;
    }

    public Boolean getAppClima() {
        return appClima;
    }

    public void setAppClima(Boolean appClima) {
        this.appClima = appClima;
    }

    /**
     * Returns null until setAppPuntosPermanentes runs, unlike the four app getters above, which
     * default to true.
     */
    public Boolean getAppPuntosPermanentes() {
        return appPuntosPermanentes;
    }

    public void setAppPuntosPermanentes(Boolean appPuntosPermanentes) {
        this.appPuntosPermanentes = appPuntosPermanentes;
    }
}
