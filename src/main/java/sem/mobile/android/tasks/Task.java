/*
 * Maps each task name to the fully qualified name of its FunctionTask class in this package.
 * toString returns that class name instead of the constant name, so LOGIN prints as
 * sem.mobile.android.tasks.LoginTask.
 */
package sem.mobile.android.tasks;

public enum Task 
{

	/**
	 * Constant names do not always match class names; for example, GET_TURNO points to
	 * GetTurnosTask and INICIAR_ESTACIONAMIENTO points to IniciaEstacionamientoTask.
	 */
	LOGIN("sem.mobile.android.tasks.LoginTask"),
	GET_VERSION("sem.mobile.android.tasks.GetVersionTask"),
	GET_MUNICIPIOS("sem.mobile.android.tasks.GetMunicipiosTask"),
	GET_PARAMETROS("sem.mobile.android.tasks.GetParametrosTask"),
	CAMBIAR_CLAVE("sem.mobile.android.tasks.CambiarClaveTask"),
	GET_TRANSACCIONES("sem.mobile.android.tasks.GetTransaccionesTask"),
	GET_PUNTOS_DE_VENTA("sem.mobile.android.tasks.GetPuntosDeVentaTask"),
	GET_ESTADO_ESTACIONAMIENTO("sem.mobile.android.tasks.GetEstadoEstacionamientoTask"),
	INICIAR_ESTACIONAMIENTO("sem.mobile.android.tasks.IniciaEstacionamientoTask"),
	FIN_ESTACIONAMIENTO("sem.mobile.android.tasks.FinEstacionamientoTask"),
	GET_ZONAS("sem.mobile.android.tasks.GetZonasTask"),
	GET_NOTIFICACIONES("sem.mobile.android.tasks.GetNotificacionesTask"),
	GET_REG_ID_GCM("sem.mobile.android.tasks.GetRegIdGcmTask"),
	PASAME_SALDO("sem.mobile.android.tasks.PasameSaldoTask"),
	GET_TURNO("sem.mobile.android.tasks.GetTurnosTask"),
	GET_TIPOS_PUNTOS_PERMANENTES("sem.mobile.android.tasks.GetTiposPuntoPermanenteTask"),
	GET_PUNTOS_PERMANENTES("sem.mobile.android.tasks.GetPuntoPermanenteTask");
	
	
	
	private String clase;
	
	
	Task(String clase)
	{
		this.clase = clase;
	}
	
	public String getClase()
	{
		return clase;
	}
	
	/**
	 * This overrides the default enum toString, so any string built from a Task yields the class
	 * name, the same value that getClase returns.
	 */
	public String toString()
	{
		return clase;
	}
	
}
