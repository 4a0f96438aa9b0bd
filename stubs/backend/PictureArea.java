// Stands in for the app's backend (no server of it can be had): pictures of the backend stand-in.
// servlet/UploadPicForAndroidV3 keeps the uploaded file (the multipart file part, or a raw body)
// under upload/<bac>/ and answers its path as plain text; a GET of that path serves it (Router).
package backend;

public final class PictureArea implements Area {

	@Override
	public void register(Router router, State state) {
		router.on("servlet/UploadPicForAndroidV3", req -> {
			Request.Part part = req.file();
			byte[] data = part != null ? part.data : req.body;
			if (data.length == 0) return Reply.raw("error");
			String name = part != null && part.fileName != null ? part.fileName : "";
			int dot = name.lastIndexOf('.');
			String ext = dot >= 0 ? name.substring(dot).toLowerCase() : ".jpg";
			String bac = req.has("bac") ? req.str("bac").replaceAll("[^A-Za-z0-9_]", "") : "pic";
			String path = "upload/" + bac + "/" + req.state.nextId("upload") + ext;
			req.state.files.put(path, data);
			return Reply.raw(path);
		});
	}
}
