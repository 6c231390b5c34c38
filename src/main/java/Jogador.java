/**
 * Holds the words one player has played and scores them as their total letter count, so "casa" and
 * "mar" give 7.
 */
public class Jogador {
    RepositorioDePalavras palavras = new RepositorioDePalavras();

    public RepositorioDePalavras getPalavras() {
        return palavras;
    }

    public void setPalavras(RepositorioDePalavras palavras) {
        this.palavras = palavras;
    }


    public long score() {
        return palavras.getPalavras().stream().mapToInt(String::length).sum();
    }
}
