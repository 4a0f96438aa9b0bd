/*
 * b forwards its arguments and the key "gbrd" to f.access$6800, casting the a(Object) result to
 * String.
 */
package com.mob.tools.a;

class f$84 extends f.a {
final f this$0$;

f$84(f host, Object... param) {
host.super(param);
this$0$ = host;
}

@Override
Object b(Object[] param) {
return a(param);
}

String a(Object[] param) {
Object obj = f.access$6800(this$0$, "gbrd", param);
return (String) a(obj);
}

}
