/*
 * Kinds of contact event. ContactWrapper treats a null kind as changed.
 */
package cn.telnolin.messaging.common.event;

public enum ContactEventKind
{
       changed, removing
}
