/*
 * Holds a 4x4 grid of Letra, either drawn at random or rebuilt from a 16-char string; toString
 * writes the grid row by row in that same form, so a board can be rebuilt from its own text.
 */
import br.ufsc.inf.leobr.cliente.Jogada;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Tabuleiro implements Jogada {

  private Letra[][] letras;
  private int vogais;

  public Tabuleiro() {
    letras = new Letra[4][4];
    Random gerador = new Random();
    char c;
    // The whole grid is redrawn until it has at least 10 vowels; vogais resets on each try, so
    // only the last grid is counted.
    do {
      vogais = 0;
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 4; j++) {
          do {
            // nextInt(26) gives 0 to 25, so the result runs from 'A' (65) to 'Z' (90); K, W and Y
            // are drawn again.
            c = (char) (gerador.nextInt(26) + 65);
            // 65 é o valor em ASCII para a primeira letra no código unicode
          } while (c == 'K' || c == 'W' || c == 'Y');
          if (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U') {
            vogais++;
          }
          letras[i][j] = new Letra(i, j, c);
        }
      }
    } while (vogais < 10);
    // Regra deste jogo: tabuleiro não pode ter menos de 10 vogais
  }

  public Tabuleiro(String configuracao) {
    letras = new Letra[4][4];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        // The string needs at least 16 chars, or charAt throws; index i*4+j reads row i, column j,
        // so row 1 column 2 reads char 6.
        letras[i][j] = new Letra(i, j, configuracao.charAt(i * 4 + j));
      }
    }
  }

  public Letra getLetra(int i, int j) {
    return letras[i][j];
  }

  private List<Letra> retornaLetrasAdjacentes(Letra letra) {
    List<Letra> adjacentes = new ArrayList<Letra>();
    int i = letra.getPosX();
    int j = letra.getPosY();
    // At an edge the out-of-range index throws and that neighbour is skipped, so a corner gets 2
    // neighbours, an edge cell 3 and an inner cell 4.
    try {
      adjacentes.add(letras[i - 1][j]);
    } catch (IndexOutOfBoundsException e) {

    }
    try {
      adjacentes.add(letras[i + 1][j]);
    } catch (IndexOutOfBoundsException e) {

    }
    try {
      adjacentes.add(letras[i][j - 1]);
    } catch (IndexOutOfBoundsException e) {

    }
    try {
      adjacentes.add(letras[i][j + 1]);
    } catch (IndexOutOfBoundsException e) {

    }
    return adjacentes;
    // retorna as letras a direita, esquerda, em baixo, em cima, da letra indicada
  }

  @Override
  public String toString() {
    String resultado = "";
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        resultado = resultado + letras[i][j].toChar();
      }
    }
    return resultado;
  }
}
