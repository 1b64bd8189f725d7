/*
 * Removes a venue from the user's favorites with a POST to a venue path that takes the venue id,
 * and returns the server's VenueFavorite.
 */
package cn.telnolin.msn.modules.user.data.api;

import cn.telnolin.framework.communication.api.ServiceInvokerBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.msn.modules.venue.data.contracts.VenueFavorite;
import cn.telnolin.shared.communication.api.jackson.ServiceInvokerByJacksonBase;

public class DeleteFavoriteServiceInvoker extends ServiceInvokerByJacksonBase{

	public DeleteFavoriteServiceInvoker(IRoutineCarrier routineCarrier) {
		super(routineCarrier);
	}
	
	@Override
	protected int getApiVersion() {
		return 0;
	}
	@Override
	protected String getMethodPath() {
		// The single %s slot matches the one path argument deleteFavorite passes, so the venue id
		// fills it.
		return "venue/%s/favorite/del";
	}
	public VenueFavorite deleteFavorite(int vid) throws Exception
	{
		// No body parameters are sent; the venue id travels only in the path.
		return invokeWithDtoParser(ServiceInvokerBase.HttpMethodKind.POST,null,new Object[] {vid},VenueFavorite.class);
	}

}
