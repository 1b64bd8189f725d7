/*
 * Holds the application's location retriever, created once in initialize() through an overridable
 * factory. getLocationRetriever() returns null until initialize() has run.
 */
package cn.telnolin.shared.core;

import cn.telnolin.framework.core.ApplicationCenterWithRoutineBase;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.location.ILocationRetriever;
import cn.telnolin.shared.suites.location.MixedLocationRetriever;

public class CommonLocationCenter extends ApplicationCenterWithRoutineBase {

	private ILocationRetriever locationRetriever;
	
	public CommonLocationCenter(ApplicationWithCenterHub app) {
		super(app);
	}
	
	@Override
	public void initialize() {
		
		super.initialize();
		
		locationRetriever = createLocationRetriever();
	}
	
	/**
	 * The default builds a MixedLocationRetriever over the application. A subclass can return
	 * another ILocationRetriever here.
	 */
	protected ILocationRetriever createLocationRetriever(){
		return new MixedLocationRetriever(getApplication());
	}
	
	public ILocationRetriever getLocationRetriever() {
		return locationRetriever;
	}
	
}
