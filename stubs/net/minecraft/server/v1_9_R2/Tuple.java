// Stand-in for the Minecraft server's own Tuple, a pair of two values.
package net.minecraft.server.v1_9_R2;

public class Tuple<A, B> {
	private final A a;
	private final B b;

	public Tuple(A a, B b) {
		this.a = a;
		this.b = b;
	}

	public A a() {
		return a;
	}

	public B b() {
		return b;
	}
}
