/*
 * Lets a sender supply the text stored in an action log's sender column.
 */
package cn.telnolin.shared.actions;

public interface IActionSenderProvider {

	public String getActionSenderText();
	
}
