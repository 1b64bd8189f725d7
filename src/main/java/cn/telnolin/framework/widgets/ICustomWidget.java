package cn.telnolin.framework.widgets;

/**
 * This interface marks a widget implementation is customized by user as a new widget(composition of other widgets).
 */
public interface ICustomWidget
{
}
