package androidx.constraintlayout.widget;

/**
 * Holds one fixed table of numbers and nothing else: 500 scalar int fields and 24 int arrays, all
 * public, static and final. It has no methods and no instance state, and every value is set in the
 * static block below. Since that block does the assigning, none of these fields is a compile-time
 * constant. Readers load them at run time from this class, so this class is initialized on first
 * use, and they cannot serve as switch case labels or annotation values.
 */
public final class AttributeIds {
	/**
	 * For indices 1 to 24, each scalar ATTR_n is declared right next to an array ATTRS_n. The
	 * shown code does not link the scalar's value to its array in any way: for example, ATTR_19 is
	 * 67 while ATTRS_19 holds a single element. Each field is a blank final, so Java requires the
	 * static block to assign it exactly once. Dropping an assignment or repeating one there is a
	 * compile error.
	 */
	public static final int ATTR_1; public static final int[] ATTRS_1; public static final int ATTR_2; public static final int[] ATTRS_2; public static final int ATTR_3; public static final int[] ATTRS_3;
	/**
	 * Pairs continue here for indices 4 to 6. ATTR_4 is 20, ATTRS_4 has well over a hundred
	 * entries, ATTR_5 is 3 and ATTRS_5 has 11 entries. So the scalar of a pair is neither the
	 * length of its array nor an obvious position in it.
	 */
	public static final int ATTR_4; public static final int[] ATTRS_4; public static final int ATTR_5; public static final int[] ATTRS_5; public static final int ATTR_6; public static final int[] ATTRS_6;
	/**
	 * ATTR_7 and ATTR_8 are both assigned 0. This is the first of many repeated values: the table
	 * maps names to numbers, and the same number can belong to many names.
	 */
	public static final int ATTR_7; public static final int[] ATTRS_7; public static final int ATTR_8; public static final int[] ATTRS_8; public static final int ATTR_9; public static final int[] ATTRS_9;
	public static final int ATTR_10; public static final int[] ATTRS_10; public static final int ATTR_11; public static final int[] ATTRS_11; public static final int ATTR_12; public static final int[] ATTRS_12;
	public static final int ATTR_13; public static final int[] ATTRS_13; public static final int ATTR_14; public static final int[] ATTRS_14; public static final int ATTR_15; public static final int[] ATTRS_15;
	public static final int ATTR_16; public static final int[] ATTRS_16; public static final int ATTR_17; public static final int[] ATTRS_17; public static final int ATTR_18; public static final int[] ATTRS_18;
	public static final int ATTR_19; public static final int[] ATTRS_19; public static final int ATTR_20; public static final int[] ATTRS_20; public static final int ATTR_21; public static final int[] ATTRS_21;
	public static final int ATTR_22; public static final int[] ATTRS_22; public static final int ATTR_23; public static final int[] ATTRS_23; public static final int ATTR_24; public static final int[] ATTRS_24;
	/**
	 * From index 25 on, only scalars are declared, with no matching ATTRS_n array. The arrays stop
	 * at ATTRS_24, while scalars run on to ATTR_500.
	 */
	public static final int ATTR_25; public static final int ATTR_26; public static final int ATTR_27; public static final int ATTR_28; public static final int ATTR_29; public static final int ATTR_30;
	public static final int ATTR_31; public static final int ATTR_32; public static final int ATTR_33; public static final int ATTR_34; public static final int ATTR_35; public static final int ATTR_36;
	public static final int ATTR_37; public static final int ATTR_38; public static final int ATTR_39; public static final int ATTR_40; public static final int ATTR_41; public static final int ATTR_42;
	public static final int ATTR_43; public static final int ATTR_44; public static final int ATTR_45; public static final int ATTR_46; public static final int ATTR_47; public static final int ATTR_48;
	public static final int ATTR_49; public static final int ATTR_50; public static final int ATTR_51; public static final int ATTR_52; public static final int ATTR_53; public static final int ATTR_54;
	public static final int ATTR_55; public static final int ATTR_56; public static final int ATTR_57; public static final int ATTR_58; public static final int ATTR_59; public static final int ATTR_60;
	public static final int ATTR_61; public static final int ATTR_62; public static final int ATTR_63; public static final int ATTR_64; public static final int ATTR_65; public static final int ATTR_66;
	/**
	 * Declarations are just a run of independent fields. Their order on these lines has no effect
	 * on behaviour, because every value comes from the static block rather than from an
	 * initializer on the declaration.
	 */
	public static final int ATTR_67; public static final int ATTR_68; public static final int ATTR_69; public static final int ATTR_70; public static final int ATTR_71; public static final int ATTR_72;
	public static final int ATTR_73; public static final int ATTR_74; public static final int ATTR_75; public static final int ATTR_76; public static final int ATTR_77; public static final int ATTR_78;
	public static final int ATTR_79; public static final int ATTR_80; public static final int ATTR_81; public static final int ATTR_82; public static final int ATTR_83; public static final int ATTR_84;
	public static final int ATTR_85; public static final int ATTR_86; public static final int ATTR_87; public static final int ATTR_88; public static final int ATTR_89; public static final int ATTR_90;
	public static final int ATTR_91; public static final int ATTR_92; public static final int ATTR_93; public static final int ATTR_94; public static final int ATTR_95; public static final int ATTR_96;
	public static final int ATTR_97; public static final int ATTR_98; public static final int ATTR_99; public static final int ATTR_100; public static final int ATTR_101; public static final int ATTR_102;
	public static final int ATTR_103; public static final int ATTR_104; public static final int ATTR_105; public static final int ATTR_106; public static final int ATTR_107; public static final int ATTR_108;
	public static final int ATTR_109; public static final int ATTR_110; public static final int ATTR_111; public static final int ATTR_112; public static final int ATTR_113; public static final int ATTR_114;
	public static final int ATTR_115; public static final int ATTR_116; public static final int ATTR_117; public static final int ATTR_118; public static final int ATTR_119; public static final int ATTR_120;
	public static final int ATTR_121; public static final int ATTR_122; public static final int ATTR_123; public static final int ATTR_124; public static final int ATTR_125; public static final int ATTR_126;
	public static final int ATTR_127; public static final int ATTR_128; public static final int ATTR_129; public static final int ATTR_130; public static final int ATTR_131; public static final int ATTR_132;
	public static final int ATTR_133; public static final int ATTR_134; public static final int ATTR_135; public static final int ATTR_136; public static final int ATTR_137; public static final int ATTR_138;
	public static final int ATTR_139; public static final int ATTR_140; public static final int ATTR_141; public static final int ATTR_142; public static final int ATTR_143; public static final int ATTR_144;
	public static final int ATTR_145; public static final int ATTR_146; public static final int ATTR_147; public static final int ATTR_148; public static final int ATTR_149; public static final int ATTR_150;
	public static final int ATTR_151; public static final int ATTR_152; public static final int ATTR_153; public static final int ATTR_154; public static final int ATTR_155; public static final int ATTR_156;
	public static final int ATTR_157; public static final int ATTR_158; public static final int ATTR_159; public static final int ATTR_160; public static final int ATTR_161; public static final int ATTR_162;
	public static final int ATTR_163; public static final int ATTR_164; public static final int ATTR_165; public static final int ATTR_166; public static final int ATTR_167; public static final int ATTR_168;
	public static final int ATTR_169; public static final int ATTR_170; public static final int ATTR_171; public static final int ATTR_172; public static final int ATTR_173; public static final int ATTR_174;
	public static final int ATTR_175; public static final int ATTR_176; public static final int ATTR_177; public static final int ATTR_178; public static final int ATTR_179; public static final int ATTR_180;
	public static final int ATTR_181; public static final int ATTR_182; public static final int ATTR_183; public static final int ATTR_184; public static final int ATTR_185; public static final int ATTR_186;
	/**
	 * The scalars in this middle range are each assigned only once, on the assignment lines. To
	 * change a value, edit the static block, not this declaration.
	 */
	public static final int ATTR_187; public static final int ATTR_188; public static final int ATTR_189; public static final int ATTR_190; public static final int ATTR_191; public static final int ATTR_192;
	public static final int ATTR_193; public static final int ATTR_194; public static final int ATTR_195; public static final int ATTR_196; public static final int ATTR_197; public static final int ATTR_198;
	public static final int ATTR_199; public static final int ATTR_200; public static final int ATTR_201; public static final int ATTR_202; public static final int ATTR_203; public static final int ATTR_204;
	public static final int ATTR_205; public static final int ATTR_206; public static final int ATTR_207; public static final int ATTR_208; public static final int ATTR_209; public static final int ATTR_210;
	public static final int ATTR_211; public static final int ATTR_212; public static final int ATTR_213; public static final int ATTR_214; public static final int ATTR_215; public static final int ATTR_216;
	public static final int ATTR_217; public static final int ATTR_218; public static final int ATTR_219; public static final int ATTR_220; public static final int ATTR_221; public static final int ATTR_222;
	public static final int ATTR_223; public static final int ATTR_224; public static final int ATTR_225; public static final int ATTR_226; public static final int ATTR_227; public static final int ATTR_228;
	public static final int ATTR_229; public static final int ATTR_230; public static final int ATTR_231; public static final int ATTR_232; public static final int ATTR_233; public static final int ATTR_234;
	public static final int ATTR_235; public static final int ATTR_236; public static final int ATTR_237; public static final int ATTR_238; public static final int ATTR_239; public static final int ATTR_240;
	public static final int ATTR_241; public static final int ATTR_242; public static final int ATTR_243; public static final int ATTR_244; public static final int ATTR_245; public static final int ATTR_246;
	public static final int ATTR_247; public static final int ATTR_248; public static final int ATTR_249; public static final int ATTR_250; public static final int ATTR_251; public static final int ATTR_252;
	public static final int ATTR_253; public static final int ATTR_254; public static final int ATTR_255; public static final int ATTR_256; public static final int ATTR_257; public static final int ATTR_258;
	public static final int ATTR_259; public static final int ATTR_260; public static final int ATTR_261; public static final int ATTR_262; public static final int ATTR_263; public static final int ATTR_264;
	public static final int ATTR_265; public static final int ATTR_266; public static final int ATTR_267; public static final int ATTR_268; public static final int ATTR_269; public static final int ATTR_270;
	public static final int ATTR_271; public static final int ATTR_272; public static final int ATTR_273; public static final int ATTR_274; public static final int ATTR_275; public static final int ATTR_276;
	public static final int ATTR_277; public static final int ATTR_278; public static final int ATTR_279; public static final int ATTR_280; public static final int ATTR_281; public static final int ATTR_282;
	public static final int ATTR_283; public static final int ATTR_284; public static final int ATTR_285; public static final int ATTR_286; public static final int ATTR_287; public static final int ATTR_288;
	public static final int ATTR_289; public static final int ATTR_290; public static final int ATTR_291; public static final int ATTR_292; public static final int ATTR_293; public static final int ATTR_294;
	public static final int ATTR_295; public static final int ATTR_296; public static final int ATTR_297; public static final int ATTR_298; public static final int ATTR_299; public static final int ATTR_300;
	public static final int ATTR_301; public static final int ATTR_302; public static final int ATTR_303; public static final int ATTR_304; public static final int ATTR_305; public static final int ATTR_306;
	/**
	 * Adding a new scalar means adding it here and also giving it one assignment in the static
	 * block. Otherwise the class no longer compiles.
	 */
	public static final int ATTR_307; public static final int ATTR_308; public static final int ATTR_309; public static final int ATTR_310; public static final int ATTR_311; public static final int ATTR_312;
	public static final int ATTR_313; public static final int ATTR_314; public static final int ATTR_315; public static final int ATTR_316; public static final int ATTR_317; public static final int ATTR_318;
	public static final int ATTR_319; public static final int ATTR_320; public static final int ATTR_321; public static final int ATTR_322; public static final int ATTR_323; public static final int ATTR_324;
	public static final int ATTR_325; public static final int ATTR_326; public static final int ATTR_327; public static final int ATTR_328; public static final int ATTR_329; public static final int ATTR_330;
	public static final int ATTR_331; public static final int ATTR_332; public static final int ATTR_333; public static final int ATTR_334; public static final int ATTR_335; public static final int ATTR_336;
	public static final int ATTR_337; public static final int ATTR_338; public static final int ATTR_339; public static final int ATTR_340; public static final int ATTR_341; public static final int ATTR_342;
	public static final int ATTR_343; public static final int ATTR_344; public static final int ATTR_345; public static final int ATTR_346; public static final int ATTR_347; public static final int ATTR_348;
	public static final int ATTR_349; public static final int ATTR_350; public static final int ATTR_351; public static final int ATTR_352; public static final int ATTR_353; public static final int ATTR_354;
	public static final int ATTR_355; public static final int ATTR_356; public static final int ATTR_357; public static final int ATTR_358; public static final int ATTR_359; public static final int ATTR_360;
	public static final int ATTR_361; public static final int ATTR_362; public static final int ATTR_363; public static final int ATTR_364; public static final int ATTR_365; public static final int ATTR_366;
	public static final int ATTR_367; public static final int ATTR_368; public static final int ATTR_369; public static final int ATTR_370; public static final int ATTR_371; public static final int ATTR_372;
	public static final int ATTR_373; public static final int ATTR_374; public static final int ATTR_375; public static final int ATTR_376; public static final int ATTR_377; public static final int ATTR_378;
	public static final int ATTR_379; public static final int ATTR_380; public static final int ATTR_381; public static final int ATTR_382; public static final int ATTR_383; public static final int ATTR_384;
	public static final int ATTR_385; public static final int ATTR_386; public static final int ATTR_387; public static final int ATTR_388; public static final int ATTR_389; public static final int ATTR_390;
	public static final int ATTR_391; public static final int ATTR_392; public static final int ATTR_393; public static final int ATTR_394; public static final int ATTR_395; public static final int ATTR_396;
	public static final int ATTR_397; public static final int ATTR_398; public static final int ATTR_399; public static final int ATTR_400; public static final int ATTR_401; public static final int ATTR_402;
	public static final int ATTR_403; public static final int ATTR_404; public static final int ATTR_405; public static final int ATTR_406; public static final int ATTR_407; public static final int ATTR_408;
	public static final int ATTR_409; public static final int ATTR_410; public static final int ATTR_411; public static final int ATTR_412; public static final int ATTR_413; public static final int ATTR_414;
	public static final int ATTR_415; public static final int ATTR_416; public static final int ATTR_417; public static final int ATTR_418; public static final int ATTR_419; public static final int ATTR_420;
	public static final int ATTR_421; public static final int ATTR_422; public static final int ATTR_423; public static final int ATTR_424; public static final int ATTR_425; public static final int ATTR_426;
	/**
	 * The numbering is dense from 1 to 500 with no gaps, so the index in a name says nothing about
	 * the value it holds.
	 */
	public static final int ATTR_427; public static final int ATTR_428; public static final int ATTR_429; public static final int ATTR_430; public static final int ATTR_431; public static final int ATTR_432;
	public static final int ATTR_433; public static final int ATTR_434; public static final int ATTR_435; public static final int ATTR_436; public static final int ATTR_437; public static final int ATTR_438;
	public static final int ATTR_439; public static final int ATTR_440; public static final int ATTR_441; public static final int ATTR_442; public static final int ATTR_443; public static final int ATTR_444;
	public static final int ATTR_445; public static final int ATTR_446; public static final int ATTR_447; public static final int ATTR_448; public static final int ATTR_449; public static final int ATTR_450;
	public static final int ATTR_451; public static final int ATTR_452; public static final int ATTR_453; public static final int ATTR_454; public static final int ATTR_455; public static final int ATTR_456;
	public static final int ATTR_457; public static final int ATTR_458; public static final int ATTR_459; public static final int ATTR_460; public static final int ATTR_461; public static final int ATTR_462;
	public static final int ATTR_463; public static final int ATTR_464; public static final int ATTR_465; public static final int ATTR_466; public static final int ATTR_467; public static final int ATTR_468;
	public static final int ATTR_469; public static final int ATTR_470; public static final int ATTR_471; public static final int ATTR_472; public static final int ATTR_473; public static final int ATTR_474;
	public static final int ATTR_475; public static final int ATTR_476; public static final int ATTR_477; public static final int ATTR_478; public static final int ATTR_479; public static final int ATTR_480;
	public static final int ATTR_481; public static final int ATTR_482; public static final int ATTR_483; public static final int ATTR_484; public static final int ATTR_485; public static final int ATTR_486;
	public static final int ATTR_487; public static final int ATTR_488; public static final int ATTR_489; public static final int ATTR_490; public static final int ATTR_491; public static final int ATTR_492;
	public static final int ATTR_493; public static final int ATTR_494; public static final int ATTR_495; public static final int ATTR_496; public static final int ATTR_497; public static final int ATTR_498;
	/**
	 * ATTR_500 is the last scalar. It is assigned 68, a value also held by others such as ATTR_27
	 * and ATTR_165.
	 */
	public static final int ATTR_499; public static final int ATTR_500;

	static {
		// The JVM runs this static block once per class loader, when the class is first actively
		// used. Because the JVM serializes class initialization, any thread reading a field after
		// that sees the values set here. Every scalar gets a small non-negative number, from 0 up
		// to 123 (ATTR_398). Many are shared: 0, for instance, goes to ATTR_7, ATTR_8, ATTR_13,
		// ATTR_21 and more. As a result, a reverse lookup from a value to a single name is
		// ambiguous.
		ATTR_1=26; ATTR_2=102; ATTR_3=65; ATTR_4=20; ATTR_5=3; ATTR_6=65; ATTR_7=0; ATTR_8=0; ATTR_9=19; ATTR_10=27; ATTR_11=103; ATTR_12=66; ATTR_13=0; ATTR_14=4; ATTR_15=66; ATTR_16=1; ATTR_17=34; ATTR_18=104; ATTR_19=67; ATTR_20=1; ATTR_21=0; ATTR_22=5; ATTR_23=67; ATTR_24=84; ATTR_25=35; ATTR_26=105; ATTR_27=68; ATTR_28=2; ATTR_29=1; ATTR_30=6;
		// The same value also repeats across neighbouring names with no pattern in the index.
		// ATTR_31 and ATTR_27 are both 68, and ATTR_35 and ATTR_39 are both 69. Treat each name as
		// its own entry, not as part of a sequence.
		ATTR_31=68; ATTR_32=0; ATTR_33=36; ATTR_34=106; ATTR_35=69; ATTR_36=3; ATTR_37=2; ATTR_38=7; ATTR_39=69; ATTR_40=4; ATTR_41=55; ATTR_42=107; ATTR_43=70; ATTR_44=4; ATTR_45=3; ATTR_46=8; ATTR_47=71; ATTR_48=0; ATTR_49=93; ATTR_50=14; ATTR_51=56; ATTR_52=108; ATTR_53=71; ATTR_54=5;
		ATTR_55=4; ATTR_56=9; ATTR_57=1; ATTR_58=32; ATTR_59=57; ATTR_60=109; ATTR_61=72; ATTR_62=6; ATTR_63=5; ATTR_64=10; ATTR_65=0; ATTR_66=2; ATTR_67=83; ATTR_68=79; ATTR_69=67; ATTR_70=25; ATTR_71=58; ATTR_72=110; ATTR_73=73; ATTR_74=7; ATTR_75=6; ATTR_76=11; ATTR_77=1; ATTR_78=3;
		ATTR_79=99; ATTR_80=59; ATTR_81=111; ATTR_82=74; ATTR_83=8; ATTR_84=7; ATTR_85=12; ATTR_86=2; ATTR_87=4; ATTR_88=60; ATTR_89=112; ATTR_90=75; ATTR_91=9; ATTR_92=8; ATTR_93=13; ATTR_94=3; ATTR_95=5; ATTR_96=101; ATTR_97=23; ATTR_98=69; ATTR_99=61; ATTR_100=113; ATTR_101=76; ATTR_102=10; ATTR_103=9; ATTR_104=15; ATTR_105=4; ATTR_106=6; ATTR_107=29; ATTR_108=6; ATTR_109=77; ATTR_110=65; ATTR_111=62; ATTR_112=114; ATTR_113=77; ATTR_114=10;
		ATTR_115=16; ATTR_116=5; ATTR_117=7; ATTR_118=1; ATTR_119=88; ATTR_120=63; ATTR_121=78; ATTR_122=0; ATTR_123=11; ATTR_124=17; ATTR_125=91; ATTR_126=6; ATTR_127=8; ATTR_128=73; ATTR_129=64; ATTR_130=0; ATTR_131=79; ATTR_132=1; ATTR_133=18; ATTR_134=7; ATTR_135=9; ATTR_136=8; ATTR_137=65; ATTR_138=1;
		// Assignments run in strict name order, and no scalar reads another. Reordering these
		// statements therefore changes no result, as long as each field is still assigned exactly
		// once.
		ATTR_139=80; ATTR_140=2; ATTR_141=0; ATTR_142=19; ATTR_143=8; ATTR_144=10; ATTR_145=90; ATTR_146=95; ATTR_147=66; ATTR_148=2; ATTR_149=81; ATTR_150=3; ATTR_151=1; ATTR_152=22; ATTR_153=9; ATTR_154=11; ATTR_155=86; ATTR_156=67; ATTR_157=3; ATTR_158=82; ATTR_159=4; ATTR_160=2; ATTR_161=23;
		ATTR_162=58; ATTR_163=22; ATTR_164=15; ATTR_165=68; ATTR_166=4; ATTR_167=83; ATTR_168=5; ATTR_169=3; ATTR_170=24; ATTR_171=0; ATTR_172=0; ATTR_173=69; ATTR_174=5; ATTR_175=85; ATTR_176=6; ATTR_177=4; ATTR_178=25; ATTR_179=1; ATTR_180=1; ATTR_181=97; ATTR_182=3;
		ATTR_183=70; ATTR_184=6; ATTR_185=87; ATTR_186=7; ATTR_187=5; ATTR_188=26; ATTR_189=2; ATTR_190=71; ATTR_191=7; ATTR_192=88; ATTR_193=17; ATTR_194=8; ATTR_195=6; ATTR_196=27; ATTR_197=0; ATTR_198=3; ATTR_199=33; ATTR_200=72; ATTR_201=8; ATTR_202=89; ATTR_203=9;
		ATTR_204=7; ATTR_205=28; ATTR_206=1; ATTR_207=4; ATTR_208=0; ATTR_209=73; ATTR_210=13; ATTR_211=90; ATTR_212=10; ATTR_213=8; ATTR_214=29; ATTR_215=5; ATTR_216=30; ATTR_217=63; ATTR_218=74; ATTR_219=14; ATTR_220=91; ATTR_221=11; ATTR_222=9; ATTR_223=30; ATTR_224=0; ATTR_225=6;
		ATTR_226=75; ATTR_227=15; ATTR_228=92; ATTR_229=12; ATTR_230=10; ATTR_231=31; ATTR_232=1; ATTR_233=7; ATTR_234=18; ATTR_235=105; ATTR_236=76; ATTR_237=16; ATTR_238=94; ATTR_239=13; ATTR_240=11; ATTR_241=32; ATTR_242=8; ATTR_243=96; ATTR_244=16; ATTR_245=2; ATTR_246=106; ATTR_247=77;
		// ATTR_269 is 108, the same value as ATTR_52. Equality between two scalars says nothing
		// about any relation between their names.
		ATTR_248=17; ATTR_249=95; ATTR_250=14; ATTR_251=12; ATTR_252=33; ATTR_253=0; ATTR_254=9; ATTR_255=72; ATTR_256=60; ATTR_257=24; ATTR_258=107; ATTR_259=78; ATTR_260=18; ATTR_261=96; ATTR_262=15; ATTR_263=13; ATTR_264=34; ATTR_265=1; ATTR_266=10; ATTR_267=31; ATTR_268=71; ATTR_269=108;
		ATTR_270=79; ATTR_271=19; ATTR_272=97; ATTR_273=17; ATTR_274=14; ATTR_275=38; ATTR_276=2; ATTR_277=109; ATTR_278=80; ATTR_279=20; ATTR_280=98; ATTR_281=18; ATTR_282=15; ATTR_283=39; ATTR_284=3; ATTR_285=0; ATTR_286=13; ATTR_287=111; ATTR_288=81; ATTR_289=21; ATTR_290=100;
		ATTR_291=17; ATTR_292=40; ATTR_293=4; ATTR_294=1; ATTR_295=102; ATTR_296=112; ATTR_297=82; ATTR_298=22; ATTR_299=101; ATTR_300=0; ATTR_301=18; ATTR_302=41; ATTR_303=5; ATTR_304=2; ATTR_305=20; ATTR_306=81; ATTR_307=78; ATTR_308=113; ATTR_309=83; ATTR_310=23; ATTR_311=102; ATTR_312=1; ATTR_313=20; ATTR_314=42;
		ATTR_315=6; ATTR_316=3; ATTR_317=54; ATTR_318=87; ATTR_319=114; ATTR_320=84; ATTR_321=24; ATTR_322=103; ATTR_323=2; ATTR_324=43; ATTR_325=7; ATTR_326=4; ATTR_327=28; ATTR_328=116; ATTR_329=85; ATTR_330=25; ATTR_331=104; ATTR_332=3; ATTR_333=0; ATTR_334=44; ATTR_335=8; ATTR_336=64;
		ATTR_337=117; ATTR_338=86; ATTR_339=26; ATTR_340=105; ATTR_341=4; ATTR_342=1; ATTR_343=45; ATTR_344=9; ATTR_345=0; ATTR_346=61; ATTR_347=92; ATTR_348=21; ATTR_349=7; ATTR_350=118; ATTR_351=87; ATTR_352=28; ATTR_353=106; ATTR_354=5; ATTR_355=59; ATTR_356=2; ATTR_357=46; ATTR_358=10;
		// The largest values cluster in this stretch, with ATTR_379 at 121 and ATTR_388 at 122.
		// The single highest, 123, is ATTR_398 on the next line.
		ATTR_359=1; ATTR_360=119; ATTR_361=88; ATTR_362=29; ATTR_363=107; ATTR_364=6; ATTR_365=3; ATTR_366=47; ATTR_367=11; ATTR_368=2; ATTR_369=75; ATTR_370=120; ATTR_371=89; ATTR_372=30; ATTR_373=7; ATTR_374=4; ATTR_375=48; ATTR_376=12; ATTR_377=3; ATTR_378=89; ATTR_379=121; ATTR_380=90;
		ATTR_381=31; ATTR_382=15; ATTR_383=8; ATTR_384=5; ATTR_385=49; ATTR_386=13; ATTR_387=4; ATTR_388=122; ATTR_389=91; ATTR_390=32; ATTR_391=16; ATTR_392=9; ATTR_393=6; ATTR_394=50; ATTR_395=14; ATTR_396=5; ATTR_397=35; ATTR_398=123; ATTR_399=92; ATTR_400=33; ATTR_401=17; ATTR_402=10;
		ATTR_403=7; ATTR_404=51; ATTR_405=15; ATTR_406=6; ATTR_407=57; ATTR_408=56; ATTR_409=66; ATTR_410=93; ATTR_411=34; ATTR_412=18; ATTR_413=11; ATTR_414=8; ATTR_415=52; ATTR_416=16; ATTR_417=7; ATTR_418=5; ATTR_419=0; ATTR_420=94; ATTR_421=54; ATTR_422=19; ATTR_423=12; ATTR_424=9;
		ATTR_425=53; ATTR_426=17; ATTR_427=8; ATTR_428=70; ATTR_429=6; ATTR_430=95; ATTR_431=55; ATTR_432=20; ATTR_433=13; ATTR_434=10; ATTR_435=54; ATTR_436=18; ATTR_437=9; ATTR_438=55; ATTR_439=100; ATTR_440=85; ATTR_441=14; ATTR_442=96; ATTR_443=56; ATTR_444=21; ATTR_445=14; ATTR_446=11;
		// Scalars assigned 0 keep turning up late in the table, such as ATTR_457 and ATTR_474. So
		// a 0 read from one of these fields is a real assigned value, not a sign that the class
		// was left uninitialized.
		ATTR_447=55; ATTR_448=10; ATTR_449=98; ATTR_450=15; ATTR_451=97; ATTR_452=57; ATTR_453=22; ATTR_454=15; ATTR_455=12; ATTR_456=56; ATTR_457=0; ATTR_458=11; ATTR_459=76; ATTR_460=82; ATTR_461=16; ATTR_462=98; ATTR_463=58; ATTR_464=23; ATTR_465=16; ATTR_466=60; ATTR_467=1; ATTR_468=12;
		ATTR_469=17; ATTR_470=99; ATTR_471=59; ATTR_472=24; ATTR_473=17; ATTR_474=0; ATTR_475=61; ATTR_476=3; ATTR_477=13; ATTR_478=104; ATTR_479=22; ATTR_480=100; ATTR_481=94; ATTR_482=60; ATTR_483=27; ATTR_484=18; ATTR_485=1; ATTR_486=62; ATTR_487=4; ATTR_488=14; ATTR_489=25; ATTR_490=101;
		// After the last scalar, the arrays are built. Each ATTRS_n is a single array instance
		// created here, and every reader of the field shares that same instance. Within each of
		// the 24 arrays, the elements are in strictly ascending order with no repeats; ATTRS_1,
		// for example, goes from 16842948 to 2130969588. Any edit should keep that order. The
		// largest element anywhere, 2130969596 in ATTRS_7, is still below Integer.MAX_VALUE
		// (2147483647), so every entry is written as a plain positive int literal.
		ATTR_491=64; ATTR_492=28; ATTR_493=19; ATTR_494=2; ATTR_495=64; ATTR_496=80; ATTR_497=62; ATTR_498=26; ATTR_499=74; ATTR_500=68; ATTRS_1=new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968647, 2130968648, 2130968674, 2130968675, 2130968676, 2130968742, 2130968824, 2130968825, 2130968894, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130969012, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969158, 2130969162, 2130969242, 2130969243, 2130969283, 2130969290, 2130969293, 2130969311, 2130969312, 2130969313, 2130969553, 2130969555, 2130969557, 2130969588};
		// ATTRS_2 shares much of its range with ATTRS_1 but is not a copy. It adds a run from
		// 2130968781 to 2130968785, plus 16844091 and 16844092, and it lacks several entries that
		// ATTRS_1 has, such as 16842960.
		ATTRS_2=new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968674, 2130968675, 2130968676, 2130968742, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968821, 2130968824, 2130968825, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130969012, 2130969092, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969158, 2130969159, 2130969162};
		// ATTRS_3 overlaps ATTRS_1 heavily but is not a subset of it. It includes 2130969244,
		// which ATTRS_1 lacks, and it omits entries that ATTRS_1 has, such as 2130968825 and
		// 2130969103 through 2130969105. A change to one of these two arrays does not carry over
		// to the other.
		ATTRS_3=new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968647, 2130968648, 2130968674, 2130968675, 2130968676, 2130968742, 2130968824, 2130968894, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130969012, 2130969100, 2130969101, 2130969102, 2130969106, 2130969110, 2130969111, 2130969112, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969129, 2130969134, 2130969135, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969158, 2130969162, 2130969242, 2130969243, 2130969244, 2130969283, 2130969290, 2130969293, 2130969311, 2130969312, 2130969313, 2130969553, 2130969555, 2130969557, 2130969588};
		// ATTRS_4 is close to ATTRS_1 but adds 16843189, 16843190, 2130968820 and 2130968874, and
		// it drops a few entries, such as 2130969118 and 2130969141. Inserting a value means
		// placing it in ascending position, not appending it.
		ATTRS_4=new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968647, 2130968648, 2130968674, 2130968675, 2130968676, 2130968742, 2130968820, 2130968824, 2130968825, 2130968874, 2130968894, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130969012, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969158, 2130969162, 2130969242, 2130969243, 2130969283, 2130969290, 2130969293, 2130969313, 2130969555, 2130969557};
		// ATTRS_5 holds 11 entries, and every one is 2130968658 or above, so this array has none
		// of the 168… entries found in ATTRS_1 through ATTRS_4.
		ATTRS_5=new int[]{2130968658, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968861, 2130968862, 2130968863, 2130969221};
		// ATTRS_6 has 19 entries. It begins with the ten consecutive values 16843551 to 16843560,
		// and six entries from 2130969009 onward also appear in ATTRS_7 and ATTRS_9.
		ATTRS_6=new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968853, 2130969009, 2130969242, 2130969244, 2130969553, 2130969555, 2130969557};
		// ATTRS_7 has 21 entries. It skips 16843552 and 16843553, and it ends with the consecutive
		// run 2130969592 to 2130969596.
		ATTRS_7=new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968853, 2130969009, 2130969242, 2130969244, 2130969555, 2130969557, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596};
		// ATTRS_8 has 12 entries. It includes the run 2130969285 to 2130969288, and its first
		// element, 2130968853, also starts the app-range part of ATTRS_6, ATTRS_7 and ATTRS_9.
		ATTRS_8=new int[]{2130968853, 2130968894, 2130969009, 2130969086, 2130969244, 2130969283, 2130969285, 2130969286, 2130969287, 2130969288, 2130969388, 2130969555};
		// ATTRS_9 matches ATTRS_7 in its first 16 entries, but its last five are 2130969591 to
		// 2130969595 instead of 2130969592 to 2130969596. The two arrays differ only at the ends
		// of those runs, so check both when editing either one.
		ATTRS_9=new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968853, 2130969009, 2130969242, 2130969244, 2130969555, 2130969557, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595};
		// ATTRS_10 holds 13 entries in three short runs: 2130969244 to 2130969246, 2130969558 to
		// 2130969560, and 2130969583 to 2130969585.
		ATTRS_10=new int[]{2130969009, 2130969244, 2130969245, 2130969246, 2130969259, 2130969261, 2130969262, 2130969558, 2130969559, 2130969560, 2130969583, 2130969584, 2130969585};
		// ATTRS_11 follows the middle of ATTRS_1 but skips 2130969134, and it ends with four
		// entries of its own from 2130969210 to 2130969224. Those four are above 2130969162, so
		// they must stay at the end to keep the ascending order.
		ATTRS_11=new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968674, 2130968675, 2130968676, 2130968742, 2130968824, 2130968825, 2130969012, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969158, 2130969162, 2130969210, 2130969213, 2130969223, 2130969224};
		// ATTRS_12 holds 10 entries, mostly drawn from the tail of ATTRS_1. It also has
		// 2130969241, which ATTRS_1 does not have.
		ATTRS_12=new int[]{2130968647, 2130968648, 2130968894, 2130969241, 2130969243, 2130969283, 2130969311, 2130969312, 2130969313, 2130969555};
		// ATTRS_13, ATTRS_14 and ATTRS_15 each hold exactly two entries, with the smaller one
		// first.
		ATTRS_13=new int[]{2130969260, 2130969263};
		ATTRS_14=new int[]{2130968868, 2130969093};
		ATTRS_15=new int[]{2130968788, 2130969466};
		// ATTRS_16 holds 19 entries spread widely from 2130968659 to 2130969548, including the
		// runs 2130969407 to 2130969411 and 2130969546 to 2130969548.
		ATTRS_16=new int[]{2130968659, 2130968886, 2130968888, 2130968889, 2130969165, 2130969206, 2130969212, 2130969247, 2130969253, 2130969265, 2130969355, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969546, 2130969547, 2130969548};
		// ATTRS_17 holds five entries. Its first element, 16842972, also appears in ATTRS_1
		// through ATTRS_4.
		ATTRS_17=new int[]{16842972, 16843551, 2130969134, 2130969242, 2130969588};
		// ATTRS_18 has two entries. Its second, 2130968826, is also the first entry of ATTRS_22.
		ATTRS_18=new int[]{16842960, 2130968826};
		// ATTRS_19 is a one-element array. Indexing it anywhere but at 0 throws
		// ArrayIndexOutOfBoundsException.
		ATTRS_19=new int[]{2130968870};
		// ATTRS_20 holds 12 entries. Its first nine, 16843552 to 16843560, are the same run found
		// in ATTRS_1 without 16843551.
		ATTRS_20=new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969553};
		// ATTRS_21 holds 11 entries. It shares 2130969093 with ATTRS_14, and it shares its first
		// entry, 16842960, with ATTRS_18 and ATTRS_23.
		ATTRS_21=new int[]{16842960, 2130968666, 2130968822, 2130968823, 2130968908, 2130969093, 2130969240, 2130969283, 2130969415, 2130969554, 2130969556};
		// ATTRS_22 holds five entries: 2130968826 followed by the four consecutive values
		// 2130969331 to 2130969334.
		ATTRS_22=new int[]{2130968826, 2130969331, 2130969332, 2130969333, 2130969334};
		// ATTRS_23 holds 15 entries. It has the smallest app-range value in any array, 2130968592,
		// which sits right after its one 168… entry so the order stays ascending.
		ATTRS_23=new int[]{16842960, 2130968592, 2130968593, 2130968787, 2130968908, 2130969049, 2130969050, 2130969240, 2130969244, 2130969264, 2130969283, 2130969373, 2130969554, 2130969578, 2130969582};
		// ATTRS_24 is another single-element array. Its only value, 2130968821, also appears in
		// ATTRS_2, so editing one of these leaves the other unchanged.
		ATTRS_24=new int[]{2130968821};
	}
}
