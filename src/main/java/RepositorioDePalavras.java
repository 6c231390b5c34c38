/*
 * Keeps words as strings; a Palavra is stored and matched by its toString text, so duplicates are
 * kept and lookups are exact, case sensitive and linear.
 */
import java.util.ArrayList;
import java.util.List;

public class RepositorioDePalavras {

  private List<String> palavras;

  public RepositorioDePalavras() {
    palavras = new ArrayList<String>();
  }

  public void adicionaPalavra(String palavra) {
    palavras.add(palavra);
  }

  public void adicionaPalavra(Palavra palavra) {
    palavras.add(palavra.toString());
  }

  public boolean contem(Palavra palavra) {
    if (palavras.contains(palavra.toString())) {
      return true;
    } else
      return false;
  }

  public List<String> getPalavras() {
    return palavras;
  }

}
