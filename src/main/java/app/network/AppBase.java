package app.network;

public final class AppBase extends e1.a_2 {
}
