/*
 * b forwards its arguments and the key "qriei" to f.access$6800; the String[] type comes from
 * f.a's generic parameter.
 */
package com.mob.tools.a;

class f$86 extends f.a<String[]> {
final f this$0$;

f$86(f host, Object... param) {
host.super(param);
this$0$ = host;
}

@Override
Object b(Object[] param) {
return a(param);
}

String[] a(Object[] param) {
Object obj = f.access$6800(this$0$, "qriei", param);
return a(obj);
}

}
