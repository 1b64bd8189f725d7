/*
 * Holds an arrived protocol packet, fixed at construction and possibly null. Source and target
 * JidInfo slots sit beside it; they start null and change only through their setters.
 */
package cn.telnolin.messaging.common.event;

import cn.telnolin.messaging.common.JidInfo;

import org.jivesoftware.smack.packet.Packet;

public class PacketWrapper {
	private JidInfo sourceJidInfo;
	private JidInfo targetJidInfo;
	private Packet packet;
	
	public PacketWrapper(Packet packet){
		
		this.packet = packet;
	}
	
	public final JidInfo getSourceJidInfo(){
		return this.sourceJidInfo;
	}
	
	public final void setSourceJidInfo(JidInfo sourceJidInfo){
		this.sourceJidInfo = sourceJidInfo;
	}
	
	public final JidInfo getTargetJidInfo(){
		return this.targetJidInfo;
	}
	
	public final void setTargetJidInfo(JidInfo targetJidInfo){
		this.targetJidInfo = targetJidInfo;
	}
	
	public final Packet getPacket(){
		return this.packet;
	}
}
