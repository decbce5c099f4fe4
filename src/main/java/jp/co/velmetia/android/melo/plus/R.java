package jp.co.velmetia.android.melo.plus;

public final class R {
}
