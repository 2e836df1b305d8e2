/*
 * Action and extra names that the activities, receiver and service share for starting syncs and
 * reporting their results.
 */
package priberix.admin.antiextorsionmovil;

public class Constants{
	public static final String ACTION_A="priberix.admin.antiextorsionmovil.action.action_A";
	public static final String ACTION_AO="priberix.admin.antiextorsionmovil.action.action_AO";
	public static final String EXTRA_A1="priberix.admin.antiextorsionmovil.extra.extra_A1";
	public static final String ACTION_B="priberix.admin.antiextorsionmovil.action.action_B";
}
