// Stand-in for the Minecraft server's net.minecraft.server.v1_6_R2.Packet205ClientCommand.
package net.minecraft.server.v1_6_R2;

public class Packet205ClientCommand {
	public int a;
}
