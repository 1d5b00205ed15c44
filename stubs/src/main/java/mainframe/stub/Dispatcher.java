/* Part of the mainframe stand-in (stubs/): parses each HTTP exchange and hands it to its service. */
package mainframe.stub;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class Dispatcher implements HttpHandler {
	private final Service service;
	private final Users users;

	public Dispatcher(Service service, Users users) {
		this.service = service;
		this.users = users;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StubResponse response = new StubResponse(exchange);
		try {
			StubRequest request = new StubRequest(exchange, users);
			service.handle(request, response);
		} catch (Exception e) {
			e.printStackTrace();
			if (!response.isSent()) {
				response.sendStatus(500, String.valueOf(e));
			}
		} finally {
			exchange.close();
		}
	}
}
