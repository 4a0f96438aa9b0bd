/*
 * b forwards its arguments and the key "gnbclin" to f.access$6800, casting the a(Object) result to
 * a raw ArrayList.
 */
package com.mob.tools.a;

import java.util.ArrayList;

class f$97 extends f.a {
final f this$0$;

f$97(f host, Object... param) {
host.super(param);
this$0$ = host;
}

@Override
Object b(Object[] param) {
return a(param);
}

ArrayList a(Object[] param) {
Object obj = f.access$6800(this$0$, "gnbclin", param);
return (ArrayList) a(obj);
}

}
