/*
 * Stand-in for the game's online hi-score server, for runs and tests on this machine; not the real
 * server. Run: java stubs/HiScoresServer.java PORT (listens on 127.0.0.1).
 * Every request to any path is answered with the best 10 scores kept so far, one line each as
 * "rank)name=score\n"; a request that carries scores=N and name=NAME first adds that score. The
 * scores live only while it runs.
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class HiScoresServer {
  public static void main(String[] args) throws Exception {
    List<Object[]> table = new ArrayList<>();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", exchange -> {
      String name = null, scores = null;
      String query = exchange.getRequestURI().getRawQuery();
      for (String pair : query == null ? new String[0] : query.split("&")) {
        int eq = pair.indexOf('=');
        if (eq < 0) continue;
        if (pair.startsWith("name=")) name = pair.substring(eq + 1);
        if (pair.startsWith("scores=")) scores = pair.substring(eq + 1);
      }
      StringBuilder body = new StringBuilder();
      synchronized (table) {
        if (name != null && scores != null) table.add(new Object[]{name, Integer.valueOf(scores)});
        table.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
        for (int i = 0; i < Math.min(10, table.size()); i++)
          body.append(i + 1).append(')').append(table.get(i)[0]).append('=').append(table.get(i)[1]).append('\n');
      }
      byte[] bytes = body.toString().getBytes("UTF-8");
      // A length of -1 sends "Content-length: 0", which the game reads as an empty table.
      exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
    System.out.println("hi-score stand-in on 127.0.0.1:" + args[0]);
  }
}
