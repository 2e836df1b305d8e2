/*
 * Process-wide flag that stops BReceiver registering its call listener twice.
 */
package priberix.admin.antiextorsionmovil;

public class BReceiver_uti1{
	public static Boolean IS_RUNNING=false;
}
