/*
 * b forwards its arguments and the key "gmivsn" to f.access$6800, casting the a(Object) result to
 * String.
 */
package com.mob.tools.a;

class f$80 extends f.a {
final f this$0$;

f$80(f host, Object... param) {
host.super(param);
this$0$ = host;
}

@Override
Object b(Object[] param) {
return a(param);
}

String a(Object[] param) {
Object obj = f.access$6800(this$0$, "gmivsn", param);
return (String) a(obj);
}

}
