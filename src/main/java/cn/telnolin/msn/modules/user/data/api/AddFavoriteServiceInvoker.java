/*
 * Adds a venue to the user's favorites with a POST to a venue path that takes the venue id, and
 * returns the server's VenueFavorite.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.venue.data.contracts.VenueFavorite;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class AddFavoriteServiceInvoker extends ServiceInvokerByJacksonBase{

	public AddFavoriteServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}
	
	@Override
	protected int getApiVersion() {
		return 0;
	}
	@Override
	protected String getMethodPath() {
		// The single %s slot matches the single path argument passed by addFavorite, so the venue
		// id fills it.
		return "venue/%s/favorite/add";
	}
	public VenueFavorite addFavorite(int vid) throws Exception
	{
		// No body parameters are sent; the id travels only in the path.
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST,null,new Object[] {vid},VenueFavorite.class);
	}

}
