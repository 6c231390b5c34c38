/*
 * Move with no data, sent over the network when a player gives up the match.
 */
import br.ufsc.inf.leobr.cliente.Jogada;

public class Desistencia implements Jogada {
}
