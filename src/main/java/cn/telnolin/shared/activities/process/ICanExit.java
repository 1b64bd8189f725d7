package cn.telnolin.shared.activities.process;

/**
 * Marker interface for activities that can exit.
 */
public interface ICanExit {
	
	
}
