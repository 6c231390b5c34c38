/*
 * Empty Jogada type with no fields; its class alone marks a pass.
 */
import br.ufsc.inf.leobr.cliente.Jogada;

public class Passe implements Jogada {

}
