/*
 * Groups integer codes as public static final int constants with literal values, so they are
 * compile-time constants that javac copies into each class that uses them; changing a value here
 * needs those callers recompiled. No two constants share a value, so all of them can serve
 * together as case labels in one switch.
 */
package sem.mobile.android.model;

public class ErrorCode {
    /**
     * 1000 and 1001 sit far above every other code, so no constant below can collide with them.
     */
    public static final int ERROR_PUSHER = 1000;
    public static final int OK_PUSHER = 1001;

    public static final int CELULAR_NO_REGISTRADO = 1;
    public static final int ESTACIONAMIENTO_ACTIVO = 2;
    public static final int ESTACIONAMIENTO_ACTIVO_PUNTUAL = 3;
    public static final int MATRICULA_INICIADA_PREVIAMENTE = 4;

    public static final int SALDO_INSUFICIENTE = 5;
    public static final int ESTACIONAMIENTO_INICIADO_CORRECTAMENTE = 6;
    /**
     * Values are not in declaration order: 10 comes before 8 and 9, so look a code up by its
     * value, not by its position in the list.
     */
    public static final int ESTACIONAMIENTO_FINALIZADO = 10;
    public static final int ESTACIONAMIENTO_INACTIVO = 8;
    public static final int ESTACIONAMIENTO_ANTICIPADO_CANCELADO = 9;


    public static final int TOKEN_INCORRECTO = 11;
    public static final int CLAVE_INCORRECTA = 20;
    public static final int CLAVE_MODIFICADA = 18;
    public static final int ERROR_CLAVE_MODIFICADA = 19;

    /**
     * These three take 24 to 26, while the related constants above use 18 to 20; no constant in
     * the class uses 27 or 28.
     */
    public static final int ERROR_CLAVE_MODIFICADA_1 = 24;
    public static final int ERROR_CLAVE_MODIFICADA_2 = 25;
    public static final int ERROR_CLAVE_MODIFICADA_3 = 26;

    public static final int ERROR_CLAVE_ACTUAL_INCORRECTA = 29;


    public static final int ERROR_SERVIDOR = 7;
    public static final int INICIO_SESION_CORRECTO = 15;
    public static final int CONSULTAR_TRANSACCIONES = 14;

    public static final int MATRICULA_INCORRECTA = 21;
    public static final int FUERA_DE_HORARIO = 13;
    public static final int NUMERO_INCORRECTO = 17;


    public static final int VERSION_INCOMPATIBLE = 12;
    /**
     * -2 and -1 are the only negative values here, so a test such as code < 0 picks out exactly
     * these two of this class's constants.
     */
    public static final int ERROR_CONEXION = -2;
    public static final int NO_HAY_INTERNET = -1;

    public static final int CAMBIAR_CLAVE = 16;

    public static final int COMERCIOS_ADHERIDOS = 22;
    /**
     * 100 lies between the 40s and 1000 and overlaps no other value.
     */
    public static final int CONFIGURACION_GCM = 100;

    public static final int GET_PARAMETROS = 23;
    public static final int GET_MUNICIPIOS = 30;
    public static final int GET_VERSION = 39;
    public static final int GET_ZONA = 40;

    // Transferir
    public static final int TRANSFERIR_ERROR_USUARIO = 54;
    public static final int TRANSFERIR_ERROR_MONTO = 55;
    public static final int TRANSFERIR_ERROR_MONTO_MINIMO = 56;
    public static final int TRANSFERIR_ERROR_MONTO_MAXIMO = 57;
    public static final int TRANSFERIR_ERROR_MONTO_MAXIMO_PERIODO = 58;
    public static final int TRANSFERIR_ERROR_ESTACIONAMIENTO = 59;
    public static final int TRANSFERIR_ERROR_SALDO_INSUFICIENTE = 60;
    public static final int TRANSFERIR_OK = 61;
    /**
     * 72 breaks the 54 to 63 run of this group, and no constant uses 62, so a range check from 54
     * to 63 would miss TRANSFERIR_OK_LIMITE.
     */
    public static final int TRANSFERIR_OK_LIMITE = 72;
    public static final int TRANSFERIR_ERROR_USUARIO_PROPIO = 63;
    // Fin transferir

    public static final int GET_TURNO_NOT_OK = 64;
    public static final int GET_TURNO_OK = 65;
    /**
     * Parity does not tell OK from NOT_OK: 64 and 68 are NOT_OK, while 65 and 66 are both OK.
     * Compare against the named constant, never against odd or even. 70 and 71 are unused.
     */
    public static final int GET_TIPOS_PUNTOS_PERMANENTES__OK = 66;
    public static final int GET_TIPOS_PUNTOS_PERMANENTES__NOT_OK = 67;
    public static final int GET_PUNTOS_PERMANENTES__NOT_OK = 68;
    public static final int GET_PUNTOS_PERMANENTES__OK = 69;
}
