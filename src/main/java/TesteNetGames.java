/*
 * main only throws a NaoConectadoException, so the run ends with it.
 */
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;

public class TesteNetGames {
    public static void main(String[] args) throws Exception {
        throw new NaoConectadoException();
    }
}
