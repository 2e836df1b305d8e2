// Stand-in for the 089 blacklist service, which can't be had here: a small working server for the
// app's sync (AIntentService), with the JDK's own HTTP server.
// Start: java stubs/BlacklistServer.java PORT MINVERSION FILE
// FILE lists the changes, one a line: "0 NUMBER" adds a number, "1 NUMBER" removes it. It is read at
// each request. The app's b is how many changes it has applied; the reply's b is how many there are.
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlacklistServer{
	public static void main(String[] args)throws Exception{
		int minVersion=Integer.parseInt(args[1]);
		Path file=Path.of(args[2]);
		HttpServer server=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),Integer.parseInt(args[0])),0);
		server.createContext("/antiextorsion_sonora/refresh",exchange->{
			Map<String,String> query=new HashMap<>();
			String raw=exchange.getRequestURI().getRawQuery();
			for(String pair:(raw==null?"":raw).split("&")){
				int i=pair.indexOf('=');
				if(i>0){
					query.put(pair.substring(0,i),URLDecoder.decode(pair.substring(i+1),StandardCharsets.UTF_8));
				}
			}
			int status;
			StringBuilder json=new StringBuilder("{\"a\":[");
			List<String> changes=Files.readAllLines(file).stream().map(String::trim).filter(l->!l.isEmpty()).toList();
			int b=Integer.parseInt(query.getOrDefault("b","0"));
			if(Integer.parseInt(query.getOrDefault("a","0"))<minVersion){
				status=426;
			}
			else if(b>=changes.size()){
				status=204;
			}
			else{
				status=200;
				for(int i=b;i<changes.size();i++){
					String[] change=changes.get(i).split("\\s+");
					json.append(i>b?",":"").append("{\"a\":").append(Integer.parseInt(change[0])).append(",\"b\":\"").append(change[1]).append("\"}");
				}
				json.append("],\"b\":").append(changes.size()).append("}");
			}
			String c=query.getOrDefault("c","");
			if(!c.isEmpty()){
				System.out.println("reported: "+c);
			}
			byte[] body=json.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status,status==200?body.length:-1);
			if(status==200){
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.out.println("blacklist stand-in on http://127.0.0.1:"+args[0]+"/antiextorsion_sonora/refresh");
	}
}
